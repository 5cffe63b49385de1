/*
 * One user input as a Realm object: its type, the module pmId, the item id, an int value and a
 * commit status, all stored as ints. UserInputWrite creates these rows inside a Realm transaction.
 */
package io.bridarel.util.userinput;

import io.realm.RealmObject;

/**
 * One input of the user, kept in Realm until it is committed to the backend.
 */
public class UserInput extends RealmObject {
    /**
     * Marks a row as a custom list favorite; this is the type UserInputWrite stores.
     */
    public static int TYPE_CUSTOM_LIST_FAVORITE = 1;
    /**
     * Equals the default of an int field, so a new row already reads as not committed before the
     * setter runs.
     */
    public static int COMMIT_STATUS_NOT_COMMITTED = 0;

    private int type;
    /**
     * Ties the input to a module, using the same pmId the module fragments receive.
     */
    private int pmId;
    private int itemId;
    private int value;
    private int commitStatus;

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public int getPmId() { return pmId; }

    public void setPmId(int pmId) { this.pmId = pmId; }

    public int getItemId() { return itemId; }

    public void setItemId(int itemId) { this.itemId = itemId; }

    public int getValue() { return value; }

    public void setValue(int value) { this.value = value; }

    public int getCommitStatus() { return commitStatus; }

    public void setCommitStatus(int commitStatus) { this.commitStatus = commitStatus; }
}
