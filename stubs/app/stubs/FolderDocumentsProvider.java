/*
 * Stand-in for the device's storage, for the app run under Robolectric (see README): a documents
 * provider over a folder on disk, doing the real work on real files. It answers the documents
 * contract as a DocumentsProvider would, but as a plain ContentProvider, since Robolectric's
 * resolver calls the query form that DocumentsProvider makes final and refuses. Document ids are
 * the files' absolute paths. It serves only what the app's calls reach: creating a document in a
 * picked tree, opening one to write or read, and a document's display name and size.
 */
package app.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FolderDocumentsProvider extends ContentProvider {

    public static final String AUTHORITY = "app.stubs.documents";

    /**
     * The call and its extras that DocumentsContract.createDocument sends.
     */
    private static final String METHOD_CREATE_DOCUMENT = "android:createDocument";
    private static final String EXTRA_URI = "uri";

    public File folder;

    /**
     * Registers a provider over folder, as the system registers the device's storage.
     */
    public static FolderDocumentsProvider register(File folder) {
        FolderDocumentsProvider provider = Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(AUTHORITY).get();
        provider.folder = folder;
        folder.mkdirs();
        return provider;
    }

    /**
     * The Uri that the folder picker (ACTION_OPEN_DOCUMENT_TREE) returns for a folder.
     */
    public static Uri treeUri(File folder) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder.getAbsolutePath());
    }

    /**
     * The Uri that the file picker (ACTION_OPEN_DOCUMENT) returns for a file.
     */
    public static Uri documentUri(File file) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, file.getAbsolutePath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Creates an empty file with the asked name in the parent document and returns its Uri in the
     * picked tree. A name that already exists is refused.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_CREATE_DOCUMENT.equals(method)) {
            return super.call(method, arg, extras);
        }
        Uri parent = extras.getParcelable(EXTRA_URI);
        File file = new File(DocumentsContract.getDocumentId(parent), extras.getString(Document.COLUMN_DISPLAY_NAME));
        try {
            if (!file.createNewFile()) {
                throw new IllegalStateException("Already exists: " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Bundle out = new Bundle();
        out.putParcelable(EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, file.getAbsolutePath()));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = new File(DocumentsContract.getDocumentId(uri));
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.newRow().add(Document.COLUMN_DISPLAY_NAME, file.getName()).add(Document.COLUMN_SIZE, file.length());
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
