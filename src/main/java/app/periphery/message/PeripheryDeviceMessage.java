/*
 * A node in a tree of attribute and value messages that can travel between components as a
 * Parcelable. Lookups check the node's own attribute first and then search the child list depth
 * first: each child is tested before its subtree, and a subtree is searched before the next
 * sibling. Writing to a parcel stores attribute, value and children in that order, and CREATOR
 * reads them back in the same order, rebuilding nested children through itself.
 */
package app.periphery.message;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class PeripheryDeviceMessage implements Parcelable {

    /**
     * May be null; lookups compare it with equality that treats null safely.
     */
    public String attribute;

    public String value;

    /**
     * Must not be null when passed to a constructor; an empty list marks a leaf.
     */
    public ArrayList<PeripheryDeviceMessage> internalMessageList;

    /**
     * Required by Parcelable, and also used by createFromParcel to rebuild the nested child list.
     */
    public static final Creator CREATOR = new Creator(null);

    public final boolean hasAttribute(String attribute) {

        Intrinsics.checkParameterIsNotNull(attribute, "attribute");
        // True on a match at the root; otherwise the whole child tree is searched.
        return Intrinsics.areEqual(this.attribute, attribute) ? true : containsAttribute(this.internalMessageList, attribute);
    }

    public final String getValue(String attribute) {

        Intrinsics.checkParameterIsNotNull(attribute, "attribute");

        if (Intrinsics.areEqual(this.attribute, attribute)) {

            String res = this.value;
            // A matching root with a null value yields "", the same result as an attribute that is
            // absent.
            return (res != null) ? res : "";

        } else {
            // Returns "" when no node in the tree has the attribute.
            return findValue(this.internalMessageList, attribute);
        }
    }

    public final boolean containsAttribute(ArrayList<PeripheryDeviceMessage> internalMessageList, String attr) {

        Iterator iterator = internalMessageList.iterator();
        boolean res = false;

        while (iterator.hasNext()) {

            PeripheryDeviceMessage childMessage = (PeripheryDeviceMessage) iterator.next();
            if (Intrinsics.areEqual(childMessage.attribute, attr)) {

                res = true;
                break;
            }

            // Only non-empty child lists are searched, and the first match anywhere ends the
            // search.
            if (!childMessage.internalMessageList.isEmpty()
                    && containsAttribute(childMessage.internalMessageList, attr)) {

                res = true;
                break;
            }
        }

        return res;
    }

    public final String findValue(ArrayList<PeripheryDeviceMessage> internalMessageList, String attr) {

        String res = "";
        Iterator iterator = internalMessageList.iterator();

        while (iterator.hasNext()) {

            PeripheryDeviceMessage childMessage = (PeripheryDeviceMessage) iterator.next();
            if (Intrinsics.areEqual(childMessage.attribute, attr)) {

                // A null value yields "", as the root case in getValue does.
                res = childMessage.value != null ? childMessage.value : "";
                break;
            }

            // A value found in this child's subtree ends the search, so the search is depth first.
            if (res.isEmpty() && childMessage.internalMessageList.size() > 0) {

                // When the subtree yields "", the search moves on to later siblings, so a deeper
                // match whose value is null or empty counts as absent and a later match can win.
                res = findValue(childMessage.internalMessageList, attr);
                if (!res.isEmpty()) {
                    break;
                }
            }
        }

        return res;
    }

    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        Intrinsics.checkParameterIsNotNull(dest, "dest");

        dest.writeString(this.attribute);
        dest.writeString(this.value);
        // The write order must match the read order in createFromParcel, or fields land in the
        // wrong place.
        dest.writeTypedList(this.internalMessageList);
    }

    public PeripheryDeviceMessage(String attribute, String value, ArrayList<PeripheryDeviceMessage> internalMessageList) {

        // Throws on a null list; attribute and value may be null.
        Intrinsics.checkParameterIsNotNull(internalMessageList, "internalMessageList");
        this.attribute = attribute;
        this.value = value;
        this.internalMessageList = internalMessageList;
    }

    public PeripheryDeviceMessage(String attribute, String value) {
        // Starts with its own new empty child list, so children added later are not shared with
        // other messages.
        this(attribute, value, new ArrayList<PeripheryDeviceMessage>());
    }

    public PeripheryDeviceMessage(String attribute) {
        this(attribute, null);
    }


    /**
     * Creates a message, replacing the arguments flagged in the mask with their defaults.
     *
     * @param attribute key
     * @param value value
     * @param internalMessageList list
     * @param mask mask of the arguments to replace with defaults
     */
    public PeripheryDeviceMessage(String attribute, String value, ArrayList internalMessageList, int mask) {
        // Bit 2 nulls value and bit 4 swaps in a new empty list; attribute is always kept. For
        // example, mask = 6 gives (attribute, null, []).
        this(attribute, ((mask & 2) != 0) ? null : value, ((mask & 4) != 0) ? new ArrayList() : internalMessageList);
    }

    public String toString() {

        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("PeripheryDeviceMessage(attribute=").append(this.attribute);
        strBuilder.append(", value=").append(this.value);
        // Children print through their own toString, so the output nests along the tree.
        strBuilder.append(", internalMessageList=").append(this.internalMessageList);
        strBuilder.append(")");

        return strBuilder.toString();
    }

    public int hashCode() {

        String text = this.attribute;
        int attributeHash = text != null ? text.hashCode() : 0;
        text = this.value;
        int valueHash = text != null ? text.hashCode() : 0;
        ArrayList list = this.internalMessageList;
        // Combines the three fields with factor 31, null counting as 0; the list hash includes
        // every child's hash, so equal trees hash equally, as equals needs.
        return (attributeHash * 31 + valueHash) * 31 + (list != null ? list.hashCode() : 0);
    }

    public boolean equals(Object other) {

        if (this != other) {

            if (other instanceof PeripheryDeviceMessage) {

                PeripheryDeviceMessage o = (PeripheryDeviceMessage) other;

                // Lists are compared element by element, which recurses into every child's equals.
                if (Intrinsics.areEqual(this.attribute, o.attribute) && Intrinsics.areEqual(this.value, o.value) && Intrinsics.areEqual(this.internalMessageList, o.internalMessageList)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public static final class Creator implements android.os.Parcelable.Creator {

        public PeripheryDeviceMessage createFromParcel(Parcel parcel) {

            Intrinsics.checkParameterIsNotNull(parcel, "parcel");

            String attribute = parcel.readString();
            String value = parcel.readString();

            // Children are rebuilt through this same CREATOR; a null list throws
            // NullPointerException from throwNpe.
            ArrayList internalMessageList = parcel.createTypedArrayList(PeripheryDeviceMessage.CREATOR);
            if (internalMessageList == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull(internalMessageList,
                    "parcel.createTypedArrayList(CREATOR)!!");

            return new PeripheryDeviceMessage(attribute, value, internalMessageList);
        }

        public PeripheryDeviceMessage[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcelable requires.
            return new PeripheryDeviceMessage[size];
        }

        /**
         * The marker argument is ignored.
         */
        public Creator(DefaultConstructorMarker constructorMarker) {
        }
    }
}
