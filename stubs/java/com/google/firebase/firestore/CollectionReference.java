// Stand-in for Cloud Firestore's collection reference.
package com.google.firebase.firestore;

public class CollectionReference {
    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /**
     * Any id is appended as is, unlike Firestore, which rejects a null id.
     */
    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }
}
