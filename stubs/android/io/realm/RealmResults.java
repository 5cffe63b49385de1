// Stand-in for Realm (not served, and its engine is native Android code): the objects a query found.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
