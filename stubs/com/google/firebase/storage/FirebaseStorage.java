package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage, whose server cannot be reached here: it serves a local folder,
 * named by the system property firebase.storage.dir, in which gs://BUCKET/PATH is the file
 * BUCKET/PATH.
 */
public class FirebaseStorage {

    public static final String DIR_PROPERTY = "firebase.storage.dir";

    private static FirebaseStorage instance;

    public static FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReferenceFromUrl(String url) {
        return new StorageReference(System.getProperty(DIR_PROPERTY, "firebase-storage"),
                url.substring("gs://".length()));
    }
}
