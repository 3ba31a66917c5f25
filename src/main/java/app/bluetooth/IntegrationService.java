/*
 * Dispatches incoming Binder transactions by code to the service's device manager, its Bluetooth
 * manager, its settings store and its listener collection. Each handled code first checks the
 * caller's interface token, then reads its arguments in the order the caller wrote them. Codes 2,
 * 3 and 5 write a no-exception marker and then a result into reply, while the other codes write
 * nothing back. Codes 8 and 9 add PeripheryListener objects to the service's listeners collection
 * or remove them from it.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.zendezo.integrationservicenew.IntegrationServiceImpl;
import com.zendezo.integrationservicenew.IntegrationServiceImpl.IntegrationServiceBinder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Binder interface of the integration service.
 */
public interface IntegrationService extends IInterface {
    /**
     * onTransact casts this to IntegrationServiceBinder to reach its service field, so every
     * concrete subclass must be that type or each handled code throws ClassCastException.
     */
    abstract class ServiceBinder extends Binder implements IntegrationService {
        public ServiceBinder() {
            // Registering under the descriptor lets a caller in the same process get this object
            // back from queryLocalInterface instead of a proxy.
            attachInterface(this, "com.zendezo.integrationservicenew.IntegrationService");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // i serves as the loop index in code 2 and as the 0 or 1 result of code 3, so it must
            // start at 0 for both, while argumentsGiven starts true and is cleared when a required
            // argument is missing.
            int i = 0;
            boolean argumentsGiven = true;
            String descriptor = "com.zendezo.integrationservicenew.IntegrationService";
            switch (code) {
                case 1:
                    // enforceInterface rejects a parcel whose interface token does not match the
                    // descriptor before any service state is touched.
                    data.enforceInterface(descriptor);
                    ((IntegrationServiceBinder) this).service.getDeviceManager().disconnectAll();
                    return true;
                case 2:
                    String str;
                    data.enforceInterface(descriptor);
                    // Verification code: hex-encoded SHA-256 of the concatenated UUIDs.
                    try {
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        StringBuilder ans = new StringBuilder();
                        // The entries are joined in array order with no separator, so changing or
                        // reordering SERVICE_UUIDS changes the resulting code.
                        String[] string_uuids = BluetoothUtils.SERVICE_UUIDS;
                        int length = string_uuids.length;
                        for (; i < length; ++i) {
                            String string_uuid = string_uuids[i];
                            ans.append(string_uuid);
                        }
                        String code_base = ans.toString();
                        byte[] bytes = code_base.getBytes(StandardCharsets.UTF_8);
                        // SHA-256 yields 32 bytes, so toHex returns a 64-character lowercase
                        // string.
                        byte[] hash = digest.digest(bytes);
                        str = BluetoothUtils.INSTANCE.toHex(hash);
                    } catch (NoSuchAlgorithmException e) {
                        Log.d("DEBUG", "Exception, when generic verification code. [ERROR] : " + e);
                        // If the algorithm is unavailable, the reply still reports no exception
                        // but carries a null string.
                        str = null;
                    }
                    reply.writeNoException();
                    reply.writeString(str);
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    String connectName = data.readString();
                    String connectMac = data.readString();
                    IntegrationServiceBinder serviceBinder = (IntegrationServiceBinder) this;
                    // A null or empty name or MAC skips connect and leaves i at 0; for example,
                    // name "X" with MAC "" replies 0.
                    if ((connectName == null || (connectName.length() == 0)) || (connectMac == null || (connectMac.length() == 0))) {
                        argumentsGiven = false;
                    }
                    if (argumentsGiven) {
                        serviceBinder.service.getDeviceManager().connect(connectName, connectMac);
                        // Reply 1 reports only that connect was invoked with both arguments
                        // present.
                        i = 1;
                    }
                    reply.writeNoException();
                    reply.writeInt(i);
                    return true;
                case 4:
                    data.enforceInterface(descriptor);
                    String disconnectName = data.readString();
                    IntegrationServiceBinder serviceBinder1 = (IntegrationServiceBinder) this;
                    // Only null is rejected here, so an empty name is still passed to disconnect.
                    if (disconnectName != null) {
                        serviceBinder1.service.getDeviceManager().disconnect(disconnectName);
                    }
                    return true;
                case 5:
                    data.enforceInterface(descriptor);
                    IntegrationServiceBinder serviceBinder2 = (IntegrationServiceBinder) this;
                    // Takes the GATT-connected devices from the system Bluetooth manager and keeps
                    // those whose name appears in the device manager's connected list; system
                    // devices A and B with names ["B"] yield [B].
                    List<BluetoothDevice> devices = serviceBinder2.service.bluetoothManager.getValue().getConnectedDevices(BluetoothProfile.GATT);
                    List<String> deviceNames = serviceBinder2.service.getDeviceManager().getConnectedDevices();
                    List<BluetoothDevice> availableBluetoothDevices = new ArrayList<>();
                    for (BluetoothDevice ble : devices) {
                        if (deviceNames.contains(ble.getName())) {
                            availableBluetoothDevices.add(ble);
                        }
                    }
                    reply.writeNoException();
                    // writeTypedList writes each device through its Parcelable form, and an empty
                    // list is written when nothing matches.
                    reply.writeTypedList(availableBluetoothDevices);
                    return true;
                case 6:
                    data.enforceInterface(descriptor);
                    String deviceName = data.readString();
                    String macOrHexData = data.readString();
                    IntegrationServiceBinder serviceBinder3 = (IntegrationServiceBinder) this;
                    if ((deviceName == null || (deviceName.length() == 0)) || (macOrHexData == null || (macOrHexData.length() == 0))) {
                        argumentsGiven = false;
                    }
                    if (argumentsGiven) {
                        // Accepts six colon- or dash-separated hex pairs such as
                        // AA:BB:CC:DD:EE:FF, or three dot-separated groups of four such as
                        // aabb.ccdd.eeff.
                        String macPattern = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})|([0-9a-fA-F]{4}\\.[0-9a-fA-F]{4}\\.[0-9a-fA-F]{4})$";
                        if (Pattern.compile(macPattern).matcher(macOrHexData).matches()) {
                            // An address is saved under keys built from the name's prefix plus
                            // nameKey or macKey; nevaTag is tested first, so a name starting with
                            // both prefixes is saved under nevaTag, and a name starting with
                            // neither saves nothing.
                            if (deviceName.startsWith(serviceBinder3.service.nevaTag)) {
                                IntegrationServiceImpl.saveSetting(serviceBinder3.service, serviceBinder3.service.nevaTag + serviceBinder3.service.nameKey, deviceName);
                                IntegrationServiceImpl.saveSetting(serviceBinder3.service, serviceBinder3.service.nevaTag + serviceBinder3.service.macKey, macOrHexData);
                            } else if (deviceName.startsWith(serviceBinder3.service.nevaKiTag)) {
                                IntegrationServiceImpl.saveSetting(serviceBinder3.service, serviceBinder3.service.nevaKiTag + serviceBinder3.service.nameKey, deviceName);
                                IntegrationServiceImpl.saveSetting(serviceBinder3.service, serviceBinder3.service.nevaKiTag + serviceBinder3.service.macKey, macOrHexData);
                            }
                        } else {
                            // Any value that is not an address is handed on as hex data for the
                            // named device.
                            serviceBinder3.service.getDeviceManager().sendHexData(deviceName, macOrHexData);
                        }
                    }
                    return true;
                case 7:
                    data.enforceInterface(descriptor);
                    String sendName = data.readString();
                    // createByteArray returns null when the caller wrote a null array, but an
                    // empty array passes the check and is sent.
                    byte[] sendBytes = data.createByteArray();
                    IntegrationServiceBinder serviceBinder4 = (IntegrationServiceBinder) this;
                    if ((sendName == null || (sendName.length() == 0)) || sendBytes == null) {
                        argumentsGiven = false;
                    }
                    if (argumentsGiven) {
                        serviceBinder4.service.getDeviceManager().sendData(sendName, sendBytes);
                    }
                    return true;
                case 8:
                    data.enforceInterface(descriptor);
                    // asInterface returns null for a null binder, so a missing listener is ignored
                    // rather than added.
                    PeripheryListener observer = PeripheryListener.PeripheryMessageObserverStub.asInterface(data.readStrongBinder());
                    IntegrationServiceBinder serviceBinder5 = (IntegrationServiceBinder) this;
                    if (observer != null) {
                        serviceBinder5.service.listeners.add(observer);
                    }
                    return true;
                case 9:
                    data.enforceInterface(descriptor);
                    PeripheryListener observer2 = PeripheryListener.PeripheryMessageObserverStub.asInterface(data.readStrongBinder());
                    IntegrationServiceBinder serviceBinder6 = (IntegrationServiceBinder) this;
                    if (observer2 != null) {
                        // Removal depends on equality: a proxy equals any other proxy of the same
                        // binder, and a same-process listener is the registered object itself.
                        serviceBinder6.service.listeners.remove(observer2);
                    }
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    // This descriptor query is answered without the token check that the other
                    // codes perform.
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }
}
