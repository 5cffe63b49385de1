/*
 * Writes user inputs to the app's Realm. Each call opens an instance, adds one row in a
 * transaction and closes the instance.
 */
package io.bridarel.util.userinput;

import io.bridarel.base.BaseApplication;
import io.realm.Realm;

public class UserInputWrite {

    /**
     * Stores one custom list favorite, not yet committed to the backend.
     */
    public static void customListFavorite(int pmId, int itemId, int value) {
        // Opened and closed within the call, so no Realm instance is held between writes.
        Realm realm = Realm.getInstance(BaseApplication.getAppContext());

        // Realm accepts createObject only inside a write transaction.
        realm.beginTransaction();
        // Adds a new row on every call; storing the same item twice gives two rows.
        UserInput userInput = realm.createObject(UserInput.class);
        userInput.setType(UserInput.TYPE_CUSTOM_LIST_FAVORITE);
        userInput.setPmId(pmId);
        userInput.setItemId(itemId);
        userInput.setValue(value);
        userInput.setCommitStatus(UserInput.COMMIT_STATUS_NOT_COMMITTED);
        realm.commitTransaction();
        // Closed only after the commit, so the row is saved before the instance is released.
        realm.close();
    }
}
