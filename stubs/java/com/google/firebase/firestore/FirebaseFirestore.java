// Stand-in for Cloud Firestore: read-only documents from /firestore.properties (collection/document/field=value).
package com.google.firebase.firestore;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    final Properties data = new Properties();

    private FirebaseFirestore() {
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("/firestore.properties")) {
            if (in != null) data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Needs no FirebaseApp here, unlike Firestore, which throws IllegalStateException when the
     * default app is not initialized.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }
}
