package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in (see FirebaseStorage): one object of the served folder.
 */
public class StorageReference {

    private final File object;

    StorageReference(String folder, String bucketAndPath) {
        object = new File(folder, bucketAndPath);
    }

    /**
     * Copies the object into destination. The returned task has finished; its listeners run on
     * the main thread, as the real ones do.
     */
    public FileDownloadTask getFile(File destination) {
        Task<FileDownloadTask.TaskSnapshot> task;
        try {
            if (!object.isFile()) {
                throw new IOException("Object does not exist: " + object);
            }
            Files.copy(object.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task = Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            task = Tasks.forException(e);
        }
        return new FileDownloadTask(task);
    }
}
