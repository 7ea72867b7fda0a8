// Stand-in for Cloud Firestore's document reference: get() reads the document's fields from the data file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /**
     * Returns an already completed task, unlike Firestore, whose get() completes only after a
     * server or cache read.
     */
    public Task<DocumentSnapshot> get() {
        Map<String, Object> fields = new HashMap<>();
        String prefix = path + "/";
        for (String key : db.data.stringPropertyNames()) {
            if (key.startsWith(prefix)) fields.put(key.substring(prefix.length()), db.data.getProperty(key));
        }
        return Tasks.forResult(new DocumentSnapshot(fields));
    }
}
