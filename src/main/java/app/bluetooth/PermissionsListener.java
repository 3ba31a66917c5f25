/*
 * Handles the outcome of a multiple-permission request for IntegrationDriverActivity. When a
 * rationale is due, it simply continues the request. When results arrive, it updates the
 * permissions status label. Unless every permission was granted, it ends the activity, either
 * directly or after sending the user to the app's settings screen. Full grant is checked before
 * permanent denial, so each report is handled by exactly one branch.
 */
package app.bluetooth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zendezo.bluetoothlowenergyservice.R;
import com.zendezo.integrationservicenew.IntegrationDriverActivity;

import java.util.List;

public final class PermissionsListener implements MultiplePermissionsListener {

    public final IntegrationDriverActivity activity;

    public PermissionsListener(IntegrationDriverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissionRequests, PermissionToken permissionToken) {
        // The request continues without showing any custom explanation, and a null token is
        // ignored.
        if (permissionToken != null) {
            permissionToken.continuePermissionRequest();
        }
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        // A null report changes neither the label nor the activity.
        if (multiplePermissionsReport != null) {
            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                TextView textView = (TextView) activity.findCachedView(R.id.tvPermissionsStatus);
                textView.setText("OK");
                Log.d("MainActivity", "onPermissionsChecked: OK");
            } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {


                TextView textView = (TextView) activity.findCachedView(R.id.tvPermissionsStatus);
                textView.setText("Не выданы");
                Log.d("MainActivity", "onPermissionsChecked: Permanently denied");

                // The dialog has only a positive button, whose handler opens this package's
                // app-details settings screen and then finishes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Внимание!")
                        .setMessage("Некоторые разрешения были перманентно выключены.\n" +
                                "Для корректной работы программы необходимо вручную выдать их приложению через настройки")
                        .setPositiveButton("Разрешить", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package-scheme URI built from this app's package name
                                // selects which app's details screen the settings action opens.
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        });
                builder.show();

            } else {

                TextView textView = (TextView) activity.findCachedView(R.id.tvPermissionsStatus);
                textView.setText("Не выданы");
                Log.d("MainActivity", "onPermissionsChecked: BAD");


                // For a denial that is not permanent, the listener shows a short toast and
                // finishes the activity without asking again.
                Toast.makeText(activity, "Необходимо выдать все разрешения", Toast.LENGTH_SHORT).show();
                activity.finish();
            }

        }
    }

}
