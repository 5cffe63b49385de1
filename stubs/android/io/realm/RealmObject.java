// Stand-in for Realm (not served, and its engine is native Android code): the base class of the
// objects that Realm stores.
package io.realm;

public abstract class RealmObject {
}
