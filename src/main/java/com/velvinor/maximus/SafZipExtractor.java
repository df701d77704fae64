/*
 * Extracts a zip archive into a Storage Access Framework document tree that the user granted, but
 * only when that tree's root is the install path or one of a few fixed forms built from it.
 * takePersistedGrant persists a picker grant and stores the tree URI in GridPrefs under a
 * per-prefix key and a shared key. findTreeUriForPath later picks a tree from those saved keys and
 * the resolver's persisted permissions. extractZip reads the same ZipFile twice: the first pass
 * checks names, duplicates, entry count and declared sizes, and the second creates folders and
 * copies bytes while checking real length and CRC. Path helpers compare document IDs after
 * decoding, lowercasing and removing format characters, so case and invisible characters do not
 * affect a match.
 */
package com.velvinor.maximus;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import codec.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Every member is static, and no field changes after class load; lasting state lives only in
 * GridPrefs and in the resolver's list of persisted URI permissions.
 */
public final class SafZipExtractor {
    /**
     * isUnderTree accepts a tree URI only when its authority equals this decoded value, so trees
     * from any other provider are refused before any path check.
     */
    private static final String storageAuthority = StringDecoder.decode("");
    /**
     * Checked against File.length() before the archive is opened: 512 MiB, which is 536,870,912
     * bytes.
     */
    private static final long MAX_ZIP_FILE_BYTES = 512L * 1024L * 1024L;
    /**
     * The first pass uses this as a cap on the running sum of declared entry sizes, not on any
     * single entry. It compares size > MAX - totalBytes rather than adding first, and totalBytes
     * never exceeds MAX, so the subtraction cannot go negative.
     */
    private static final long MAX_ZIP_ENTRY_BYTES = 1024L * 1024L * 1024L;
    /**
     * Caps the bytes actually decompressed in the second pass, so an entry whose declared size
     * understates its content still stops the extraction once 1 GiB has been written.
     */
    private static final long MAX_ZIP_TOTAL_BYTES = 1024L * 1024L * 1024L;
    /**
     * Every entry counts, including those that normalization skips, so the 20,001st entry of any
     * kind aborts the first pass.
     */
    private static final int MAX_ZIP_ENTRIES = 20000;

    /**
     * Called on the extracting thread with values from 0 to 99 once per copied buffer, so the same
     * value may repeat, and with 100 once after every entry has succeeded.
     */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * A child document found in or created under the tree. Callers compare mimeType with the
     * decoded directory MIME constant to tell folders from files.
     */
    private static final class DocumentEntry {
        final Uri uri;
        final String documentId;
        final String mimeType;

        DocumentEntry(Uri uri, String documentId, String mimeType) {
            this.uri = uri;
            this.documentId = documentId;
            this.mimeType = mimeType;
        }
    }

    /**
     * Builds the GridPrefs key for one install prefix, so different prefixes can remember
     * different trees.
     */
    public static String prefixKey(String prefix) {
        return StringDecoder.decode("") + prefix;
    }

    /**
     * Reads the per-prefix key first and falls back to the shared key that takePersistedGrant also
     * writes. It returns null when both are empty or parsing throws, and it does not check that
     * the grant is still held; findTreeUriForPath does that.
     */
    public static Uri getSavedTreeUri(Context context, String installPrefix) {
        if (context == null || installPrefix == null) {
            return null;
        }
        String saved = GridPrefs.getPrefs(context).getString(prefixKey(installPrefix), "");
        if (saved == null || saved.length() == 0) {
            saved = GridPrefs.getPrefs(context).getString(StringDecoder.decode(""), "");
        }
        Uri uri = null;
        if (saved != null && saved.length() != 0) {
            try {
                uri = Uri.parse(saved);
            } catch (Throwable ignored) {
                uri = null;
            }
        }
        return uri;
    }

    /**
     * Takes the result intent of a tree picker. It requires that the tree covers installPrefix and
     * that both the read and write grant flags are present, then persists the grant. It then finds
     * that grant in the persisted list before saving anything, so any failure throws IOException
     * and leaves the preferences unchanged.
     */
    public static void takePersistedGrant(Context context, Intent resultIntent, String installPrefix) throws IOException {
        if (context == null || resultIntent == null || resultIntent.getData() == null) {
            throw new IOException(StringDecoder.decode(""));
        }
        Uri treeUri = resultIntent.getData();
        if (!isUnderTree(treeUri, installPrefix)) {
            throw new IOException(StringDecoder.decode("") + installPrefix + StringDecoder.decode(""));
        }
        // Masks the intent flags down to the read and write bits, so only those bits are passed to
        // takePersistableUriPermission.
        int requestedFlags = resultIntent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if ((requestedFlags & Intent.FLAG_GRANT_READ_URI_PERMISSION) == 0
                || (requestedFlags & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) == 0) {
            throw new IOException(StringDecoder.decode(""));
        }
        // A SecurityException from the resolver is rewrapped so callers only need to handle
        // IOException.
        try {
            context.getContentResolver().takePersistableUriPermission(treeUri, requestedFlags);
        } catch (SecurityException e) {
            throw new IOException(StringDecoder.decode(""), e);
        }

        // The URI that is stored comes from the persisted permission list rather than the intent.
        // Its tree ID matched the request by samePath, so later lookups in findTreeUriForPath
        // compare against a URI the system actually holds.
        Uri persistedTree = findPersistedTreeUri(context, treeUri, installPrefix);
        if (persistedTree == null) {
            throw new IOException(StringDecoder.decode(""));
        }
        // Both keys receive the same tree string, and a boolean flag is also set. apply() updates
        // the in-memory preferences at once and writes to disk in the background.
        GridPrefs.getPrefs(context).edit()
                .putString(prefixKey(installPrefix), persistedTree.toString())
                .putString(StringDecoder.decode(""), persistedTree.toString())
                .putBoolean(StringDecoder.decode(""), true)
                .apply();
    }

    /**
     * Extracts into the install directory below treeUri, creating that directory and any entry
     * folders as needed. Existing files with matching names are opened for writing again. Any
     * failure throws IOException, and documents written before the failure are left in place.
     */
    public static void extractZip(Context context, Uri treeUri, File zipFile, String installPrefix,
                                  ProgressListener progress) throws IOException {
        if (context == null) {
            throw new IOException(StringDecoder.decode(""));
        }
        if (!isUnderTree(treeUri, installPrefix)) {
            throw new IOException(StringDecoder.decode(""));
        }
        // A missing file, a directory or an empty file is rejected before the size limit is
        // checked.
        if (zipFile == null || !zipFile.isFile() || zipFile.length() <= 0) {
            throw new IOException(StringDecoder.decode(""));
        }
        if (zipFile.length() > MAX_ZIP_FILE_BYTES) {
            throw new IOException(StringDecoder.decode(""));
        }

        ContentResolver resolver = context.getContentResolver();
        String treeDocId;
        try {
            treeDocId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (Throwable t) {
            throw new IOException(StringDecoder.decode(""), t);
        }
        // relativePath gives the path from the granted tree root down to the install directory,
        // and ensureDirectory walks or creates it. As a result, a tree granted on a parent form of
        // the path still extracts into the install folder itself.
        String installRelative = relativePath(treeDocId, installPrefix);
        Uri installDirUri = ensureDirectory(resolver, treeUri, treeDocId, installRelative);
        if (installDirUri == null) {
            throw new IOException(StringDecoder.decode(""));
        }
        String installDocId;
        try {
            // installDocId is the starting parent ID for every child lookup in the second pass.
            installDocId = DocumentsContract.getDocumentId(installDirUri);
        } catch (Throwable t) {
            throw new IOException(StringDecoder.decode(""), t);
        }

        // The archive is opened only after every argument check, and the finally block below
        // closes it on success and on every exception.
        ZipFile zip = new ZipFile(zipFile);
        try {
            // First pass: validate entry names, reject duplicates and enforce size limits.
            long totalBytes = 0L;
            int entryCount = 0;
            Set<String> seenEntries = new HashSet<>();
            Enumeration<? extends ZipEntry> scanEntries = zip.entries();
            while (scanEntries.hasMoreElements()) {
                ZipEntry entry = scanEntries.nextElement();
                entryCount++;
                if (entryCount > MAX_ZIP_ENTRIES) {
                    throw new IOException(StringDecoder.decode(""));
                }
                // Normalization can throw for unsafe names, which stops the first pass before
                // anything is written. Entries it maps to an empty string are skipped, but they
                // still count toward entryCount.
                String name = normalizeEntryName(entry.getName(), installPrefix, entry.isDirectory());
                if (name.length() == 0) {
                    continue;
                }
                // Names are compared lowercased, so two entries differing only in case make the
                // archive fail here. findChildDocument matches names case-sensitively and would
                // not catch such a pair.
                String seenKey = name.toLowerCase(Locale.US);
                if (!seenEntries.add(seenKey)) {
                    throw new IOException(StringDecoder.decode("") + name);
                }
                // Entries with an unknown size (-1) or zero size add nothing. For example, with
                // 900 MiB already counted, a 200 MiB entry fails because 200 exceeds 1024 - 900 =
                // 124.
                if (!entry.isDirectory() && entry.getSize() > 0L) {
                    if (entry.getSize() > MAX_ZIP_ENTRY_BYTES - totalBytes) {
                        throw new IOException(StringDecoder.decode(""));
                    }
                    totalBytes += entry.getSize();
                }
            }
            // Only an archive with no entries at all fails here. An archive whose entries are all
            // skipped passes, and the entryDone check after the second pass catches it.
            if (entryCount == 0) {
                throw new IOException(StringDecoder.decode(""));
            }
            // Forcing the total to at least 1 keeps the progress division from dividing by zero
            // when every declared size is unknown or zero. Percent then sits at 99 until the final
            // 100.
            if (totalBytes <= 0L) {
                totalBytes = 1L;
            }

            // Second pass: create directories and copy file contents into the document tree.
            long entryTotal = 0L;
            int entryDone = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Normalization is deterministic, so this pass skips exactly the entries the first
                // pass skipped and sees the same names it validated.
                String name = normalizeEntryName(entry.getName(), installPrefix, entry.isDirectory());
                if (name.length() == 0) {
                    continue;
                }
                // Without a limit argument, split drops trailing empty strings, and the loop below
                // also skips empty components.
                String[] parts = name.split(StringDecoder.decode(""));
                if (parts.length == 0) {
                    continue;
                }
                String parentDocId = installDocId;
                Uri parentUri = installDirUri;
                // A directory entry creates all its components. A file entry creates all but the
                // last, which is the file name, so a three-component file name creates two
                // folders.
                int dirCount = entry.isDirectory() ? parts.length : parts.length - 1;
                for (int i = 0; i < dirCount; i++) {
                    String part = parts[i];
                    if (part == null || part.length() == 0) {
                        continue;
                    }
                    // An existing child with this name is reused when it is a folder and causes a
                    // throw when it is not, so a file is never treated as a directory.
                    DocumentEntry dir = findChildDocument(resolver, treeUri, parentDocId, part);
                    if (dir == null) {
                        Uri createdDir;
                        try {
                            createdDir = DocumentsContract.createDocument(
                                    resolver,
                                    parentUri,
                                    StringDecoder.decode(""),
                                    part);
                        } catch (Throwable t) {
                            throw new IOException(StringDecoder.decode("") + part, t);
                        }
                        if (createdDir == null) {
                            throw new IOException(StringDecoder.decode("") + part);
                        }
                        dir = new DocumentEntry(
                                createdDir,
                                DocumentsContract.getDocumentId(createdDir),
                                StringDecoder.decode(""));
                    } else if (!StringDecoder.decode("").equals(dir.mimeType)) {
                        throw new IOException(StringDecoder.decode("") + part);
                    }
                    // Moves down one level, so the next component is looked up and created inside
                    // this folder.
                    parentUri = dir.uri;
                    parentDocId = dir.documentId;
                }
                // Directory entries are finished once their folders exist and do not count toward
                // entryDone.
                if (entry.isDirectory()) {
                    continue;
                }

                String fileName = parts[parts.length - 1];
                if (fileName == null || fileName.length() == 0) {
                    continue;
                }
                // An existing child with the file name is reused and written over, unless it is a
                // folder, which makes the extraction fail.
                DocumentEntry existing = findChildDocument(resolver, treeUri, parentDocId, fileName);
                Uri fileUri;
                if (existing != null) {
                    if (StringDecoder.decode("").equals(existing.mimeType)) {
                        throw new IOException(StringDecoder.decode("") + name);
                    }
                    fileUri = existing.uri;
                } else {
                    try {
                        fileUri = DocumentsContract.createDocument(
                                resolver,
                                parentUri,
                                StringDecoder.decode(""),
                                fileName);
                    } catch (Throwable createTrash) {
                        throw new IOException(StringDecoder.decode("") + name, createTrash);
                    }
                    if (fileUri == null) {
                        throw new IOException(StringDecoder.decode("") + name);
                    }
                }

                InputStream in = null;
                OutputStream out = null;
                long entryWritten = 0L;
                // The CRC is computed over the bytes actually written, for comparison with the CRC
                // stored in the zip entry after the streams close.
                CRC32 crc = new CRC32();
                try {
                    in = new BufferedInputStream(zip.getInputStream(entry));
                    out = openOutputStream(resolver, fileUri);
                    // openOutputStream can return null from its second attempt, so that case is
                    // turned into an error here.
                    if (out == null) {
                        throw new IOException(StringDecoder.decode("") + name);
                    }
                    out = new BufferedOutputStream(out);
                    byte[] buffer = new byte[32768];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        crc.update(buffer, 0, read);
                        entryWritten += read;
                        entryTotal += read;
                        // The check runs after each write, so up to one buffer of 32,768 bytes
                        // beyond the limit may already be in the document when this throws.
                        if (entryTotal > MAX_ZIP_TOTAL_BYTES) {
                            throw new IOException(StringDecoder.decode(""));
                        }
                        if (progress != null) {
                            // For example, 500,000 of 1,000,000 total bytes gives 50. If declared
                            // sizes understate the real data, the ratio can pass 100, but the min
                            // holds it at 99 until the final call.
                            int percent = (int) Math.min(99L, entryTotal * 100L / totalBytes);
                            progress.onProgress(percent);
                        }
                    }
                    // Flushing inside the try lets a failure to write the buffered tail throw,
                    // because the close calls below swallow their errors.
                    out.flush();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                // A size of -1 means it is unknown and skips this check. A mismatch throws after
                // the document has already been written.
                if (entry.getSize() >= 0 && entryWritten != entry.getSize()) {
                    throw new IOException(StringDecoder.decode("") + name);
                }
                // getCrc returns -1 when the entry has no CRC, and the check is then skipped.
                if (entry.getCrc() >= 0 && crc.getValue() != entry.getCrc()) {
                    throw new IOException(StringDecoder.decode("") + name);
                }
                entryDone++;
            }
            // An archive with no file entries, where every entry was skipped or was a directory,
            // fails here even though any folders it listed were created.
            if (entryDone == 0) {
                throw new IOException(StringDecoder.decode(""));
            }
            // 100 is reported only after every entry was written and verified.
            if (progress != null) {
                progress.onProgress(100);
            }
        } finally {
            try {
                zip.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Uses findTreeUriForPath, so the tree comes from a currently persisted read-and-write grant,
     * not just from the saved preference string.
     */
    public static void extractZipToSavedTree(Context context, File zipFile, String installPrefix,
                                             ProgressListener progress) throws IOException {
        Uri treeUri = findTreeUriForPath(context, installPrefix);
        if (treeUri == null) {
            throw new IOException(StringDecoder.decode(""));
        }
        extractZip(context, treeUri, zipFile, installPrefix, progress);
    }

    /**
     * Returns true only when a persisted read-and-write grant passing isUnderTree exists right
     * now.
     */
    public static boolean hasTreeUri(Context context, String installPrefix) {
        return findTreeUriForPath(context, installPrefix) != null;
    }

    /**
     * Requires a candidate prefix, a scheme equal to the decoded value ignoring case, and the
     * decoded storage authority. The tree root must then match the prefix at one of the levels
     * pathMatchLevel accepts. Any exception while parsing the URI gives false.
     */
    public static boolean isUnderTree(Uri treeUri, String installPrefix) {
        if (treeUri == null || !ExecutablePathFinder.isCandidatePath(installPrefix)) {
            return false;
        }
        try {
            if (!StringDecoder.decode("").equalsIgnoreCase(treeUri.getScheme())
                    || !storageAuthority.equals(treeUri.getAuthority())) {
                return false;
            }
            String treeDocId = DocumentsContract.getTreeDocumentId(treeUri);
            return pathMatchLevel(treeDocId, installPrefix) >= 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Prefers the previously saved tree; otherwise the granted tree closest to the install path.
    public static Uri findTreeUriForPath(Context context, String installPrefix) {
        // Only grants with both read and write that pass isUnderTree are considered. A saved tree
        // wins only while it is still in the persisted list, matched by normalized tree ID and not
        // by the raw URI string. An exception during iteration returns the best tree found so far.
        if (context == null || !ExecutablePathFinder.isCandidatePath(installPrefix)) {
            return null;
        }
        Uri saved = getSavedTreeUri(context, installPrefix);
        String savedTreeId = getTreeDocumentIdOrNull(saved);
        Uri best = null;
        int bestLevel = Integer.MAX_VALUE;
        Iterator<UriPermission> permissions;
        try {
            // When the permission list cannot be read, null is returned even if a tree is saved in
            // the preferences.
            permissions = context.getContentResolver().getPersistedUriPermissions().iterator();
        } catch (Throwable ignored) {
            return null;
        }
        try {
            while (permissions.hasNext()) {
                UriPermission permission = permissions.next();
                if (permission == null || !permission.isReadPermission() || !permission.isWritePermission()) {
                    continue;
                }
                Uri treeUri = permission.getUri();
                if (!isUnderTree(treeUri, installPrefix)) {
                    continue;
                }
                String treeId = getTreeDocumentIdOrNull(treeUri);
                if (savedTreeId != null && samePath(savedTreeId, treeId)) {
                    return treeUri;
                }
                int level = pathMatchLevel(treeId, installPrefix);
                // Using a strict comparison means the first grant seen wins among grants at the
                // same level.
                if (level >= 0 && level < bestLevel) {
                    best = treeUri;
                    bestLevel = level;
                }
            }
        } catch (Throwable ignored) {
        }
        return best;
    }

    /**
     * Finds a persisted read-and-write grant whose normalized tree ID equals the requested tree's.
     * It returns null if the request has no tree ID, if nothing matches or if reading the list
     * throws.
     */
    private static Uri findPersistedTreeUri(Context context, Uri requestedTree, String installPrefix) {
        String requestedId = getTreeDocumentIdOrNull(requestedTree);
        if (requestedId == null) {
            return null;
        }
        try {
            for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
                if (permission == null || !permission.isReadPermission() || !permission.isWritePermission()) {
                    continue;
                }
                Uri candidate = permission.getUri();
                if (isUnderTree(candidate, installPrefix) && samePath(requestedId, getTreeDocumentIdOrNull(candidate))) {
                    return candidate;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Starts at the document URI of the tree root and walks each component of relativePath,
     * reusing existing folders and creating missing ones. It throws when a component exists but is
     * not a folder. An empty or null path returns the root document itself.
     */
    private static Uri ensureDirectory(ContentResolver resolver, Uri treeUri, String treeDocId, String relativePath)
            throws IOException {
        String currentDocId = treeDocId;
        Uri currentUri;
        try {
            currentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, treeDocId);
        } catch (Throwable t) {
            throw new IOException(StringDecoder.decode(""), t);
        }
        if (relativePath == null || relativePath.length() == 0) {
            return currentUri;
        }
        String[] parts = relativePath.split(StringDecoder.decode(""));
        for (String part : parts) {
            // Empty components, such as those from doubled separators, are skipped instead of
            // creating unnamed folders.
            if (part == null || part.length() == 0) {
                continue;
            }
            DocumentEntry child = findChildDocument(resolver, treeUri, currentDocId, part);
            if (child == null) {
                Uri created;
                try {
                    created = DocumentsContract.createDocument(
                            resolver,
                            currentUri,
                            StringDecoder.decode(""),
                            part);
                } catch (Throwable t) {
                    throw new IOException(StringDecoder.decode("") + part, t);
                }
                if (created == null) {
                    throw new IOException(StringDecoder.decode("") + part);
                }
                child = new DocumentEntry(
                        created,
                        DocumentsContract.getDocumentId(created),
                        StringDecoder.decode(""));
            } else if (!StringDecoder.decode("").equals(child.mimeType)) {
                throw new IOException(StringDecoder.decode("") + part);
            }
            currentUri = child.uri;
            currentDocId = child.documentId;
        }
        return currentUri;
    }

    /**
     * Lists the children of parentDocId and returns the first whose display name equals name
     * exactly, case included, or null when none does. Columns 0, 1 and 2 are read as document ID,
     * display name and MIME type, so the projection must stay in that order.
     */
    private static DocumentEntry findChildDocument(ContentResolver resolver, Uri treeUri, String parentDocId,
                                                   String name) throws IOException {
        Cursor cursor = null;
        try {
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentDocId);
            cursor = resolver.query(childrenUri,
                    new String[]{
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                },
                    null,
                    null,
                    null);
        } catch (Throwable t) {
            throw new IOException(StringDecoder.decode("") + name, t);
        }
        // A null cursor is treated as an error rather than as an empty folder, which keeps callers
        // from creating documents in a folder that could not be listed.
        if (cursor == null) {
            throw new IOException(StringDecoder.decode("") + name);
        }
        try {
            while (cursor.moveToNext()) {
                String childDocId = cursor.getString(0);
                String displayName = cursor.getString(1);
                String mimeType = cursor.getString(2);
                if (name.equals(displayName)) {
                    return new DocumentEntry(
                            DocumentsContract.buildDocumentUriUsingTree(treeUri, childDocId),
                            childDocId,
                            mimeType);
                }
            }
        } catch (Throwable t) {
            throw new IOException(StringDecoder.decode("") + name, t);
        } finally {
            try {
                // The cursor is closed on every path, including the early return from inside the
                // loop.
                cursor.close();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    // Tries the preferred open mode first and falls back to the second one.
    private static OutputStream openOutputStream(ContentResolver resolver, Uri documentUri) throws IOException {
        // A null stream or any exception from the first mode falls through to the second. The
        // second mode's result may itself be null, which extractZip checks.
        try {
            OutputStream out = resolver.openOutputStream(documentUri, StringDecoder.decode(""));
            if (out != null) {
                return out;
            }
        } catch (Throwable ignored) {
        }
        try {
            return resolver.openOutputStream(documentUri, StringDecoder.decode(""));
        } catch (Throwable t) {
            throw new IOException(StringDecoder.decode(""), t);
        }
    }

    /**
     * Returns null for a null URI or one that is not a tree URI, instead of throwing.
     */
    private static String getTreeDocumentIdOrNull(Uri treeUri) {
        if (treeUri == null) return null;
        try {
            return DocumentsContract.getTreeDocumentId(treeUri);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Passes a fixed decoded default as the target path that lies below the root prefix.
     */
    private static String relativePath(String treeDocId, String installPrefix) throws IOException {
        return relativePathOrDefault(treeDocId, installPrefix, StringDecoder.decode(""));
    }

    // Returns the part of defaultValue that lies below the granted tree root.
    private static String relativePathOrDefault(String treeDocId, String installPrefix, String defaultValue)
            throws IOException {
        // The tree ID must equal the decoded root plus installPrefix, or start with it followed by
        // the separator, or this throws. relative is the rest of the tree ID after that prefix,
        // without its leading separator. If relative equals the default, the result is empty; if
        // relative is empty, the whole default is returned. Otherwise the default must begin with
        // relative and the separator, and for R followed by the separator and S, the result is S.
        String prefix = StringDecoder.decode("") + installPrefix;
        String normalizedDocId = normalizePath(treeDocId);
        String normalizedPrefix = normalizePath(prefix);
        if (!normalizedDocId.equals(normalizedPrefix)
                && !normalizedDocId.startsWith(normalizedPrefix + StringDecoder.decode(""))) {
            throw new IOException(StringDecoder.decode("") + installPrefix);
        }
        String relative = normalizedDocId.substring(normalizedPrefix.length());
        if (relative.startsWith(StringDecoder.decode(""))) {
            relative = relative.substring(1);
        }
        if (defaultValue == null) {
            defaultValue = "";
        }
        if (defaultValue.equals(relative)) {
            return "";
        }
        if (relative.length() == 0) {
            return defaultValue;
        }
        if (!defaultValue.startsWith(relative + StringDecoder.decode(""))) {
            throw new IOException(StringDecoder.decode("")
                    + installPrefix + StringDecoder.decode(""));
        }
        return defaultValue.substring(relative.length() + 1);
    }

    // Validates a zip entry name and strips any leading install path; returns "" for entries to skip.
    private static String normalizeEntryName(String entryName, String installPrefix, boolean directory)
            throws IOException {
        // Returns an empty string to mean skip. It throws for names containing a colon, empty
        // components or either of two reserved component values, checked both before and after the
        // prefixes are removed.
        if (entryName == null) {
            return "";
        }
        String name = entryName.replace('\\', '/');
        // Removes every leading occurrence of the decoded marker, so absolute-looking names become
        // relative before validation.
        while (name.startsWith(StringDecoder.decode(""))) {
            name = name.substring(1);
        }
        if (directory) {
            while (name.endsWith(StringDecoder.decode(""))) {
                name = name.substring(0, name.length() - 1);
            }
        }
        if (name.length() == 0) {
            return "";
        }
        if (name.indexOf(':') >= 0) {
            throw new IOException(StringDecoder.decode("") + entryName);
        }
        // The -1 limit keeps trailing empty strings, so a file name ending in a separator produces
        // an empty component and throws.
        String[] parts = name.split(StringDecoder.decode(""), -1);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() == 0
                    || StringDecoder.decode("").equals(parts[i])
                    || StringDecoder.decode("").equals(parts[i])) {
                throw new IOException(StringDecoder.decode("") + entryName);
            }
        }
        String loweredName = name.toLowerCase(Locale.US);
        String normalizedPrefix = installPrefix.toLowerCase(Locale.US);
        String fullPrefix = StringDecoder.decode("") + normalizedPrefix + StringDecoder.decode("");
        // Prefix matching is case-insensitive. A name that begins with the decoded root marker
        // must continue with the full install path, or it is rejected. A name that does is cut
        // after the full prefix, at the same length in its original case.
        if (loweredName.startsWith(StringDecoder.decode(""))
                && !loweredName.startsWith(fullPrefix)) {
            throw new IOException(StringDecoder.decode("") + entryName);
        }
        if (loweredName.startsWith(fullPrefix)) {
            name = name.substring(fullPrefix.length());
            loweredName = name.toLowerCase(Locale.US);
        }
        // The first occurrence of the install prefix followed by the decoded suffix anywhere in
        // the name cuts the name after it, so archives that wrap their content in extra outer
        // folders still land at the install root.
        String embeddedPrefix = normalizedPrefix + StringDecoder.decode("");
        int embeddedIndex = loweredName.indexOf(embeddedPrefix);
        if (embeddedIndex >= 0) {
            name = name.substring(embeddedIndex + embeddedPrefix.length());
            loweredName = name.toLowerCase(Locale.US);
        }
        // This exact name, and the three exact names checked further down, are skipped rather than
        // extracted.
        if (loweredName.equals(StringDecoder.decode(""))) {
            return "";
        }
        // Each of the two decoded leading forms here and the one below is removed once, in this
        // order, so a name carrying several of them loses each in turn.
        if (loweredName.startsWith(StringDecoder.decode(""))) {
            name = name.substring(StringDecoder.decode("").length());
            loweredName = name.toLowerCase(Locale.US);
        }
        if (loweredName.equals(StringDecoder.decode(""))
                || loweredName.equals(StringDecoder.decode(""))
                || loweredName.equals(StringDecoder.decode(""))) {
            return "";
        }
        if (loweredName.startsWith(StringDecoder.decode(""))) {
            name = name.substring(StringDecoder.decode("").length());
            loweredName = name.toLowerCase(Locale.US);
        }
        if (loweredName.startsWith(StringDecoder.decode(""))) {
            name = name.substring(StringDecoder.decode("").length());
        }
        // Validation runs again because removing prefixes can leave an empty first component or a
        // reserved one.
        parts = name.split(StringDecoder.decode(""), -1);
        for (String part : parts) {
            if (part.length() == 0
                    || StringDecoder.decode("").equals(part)
                    || StringDecoder.decode("").equals(part)) {
                throw new IOException(StringDecoder.decode("") + entryName);
            }
        }
        return name;
    }

    /**
     * URL-decodes, turns backslashes into slashes, lowercases with Locale.US and removes format
     * characters. It then replaces one decoded substring with another and trims trailing
     * occurrences of the decoded suffix. Null becomes an empty string, so the result is never
     * null.
     */
    private static String normalizePath(String path) {
        if (path == null) {
            return "";
        }
        String out = stripFormatChars(Uri.decode(path)
                .replace('\\', '/')
                .toLowerCase(Locale.US))
                .replace(StringDecoder.decode(""), StringDecoder.decode(""));
        while (out.endsWith(StringDecoder.decode(""))) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    /**
     * Either side being null makes the paths unequal, even when both are null.
     */
    private static boolean samePath(String a, String b) {
        return a != null && b != null && normalizePath(a).equals(normalizePath(b));
    }

    // Returns how far the tree root is from the install path (0 = exact match), or -1 if unrelated.
    private static int pathMatchLevel(String treeDocId, String installPrefix) {
        // Only the prefix itself and three exact decoded suffix forms match, at levels 0 to 3.
        // Every other tree ID, including a null ID or a non-candidate prefix, gives -1.
        if (treeDocId == null || !ExecutablePathFinder.isCandidatePath(installPrefix)) {
            return -1;
        }
        String tree = normalizePath(treeDocId);
        String prefix = normalizePath(StringDecoder.decode("") + installPrefix);
        if (tree.equals(prefix)) {
            return 0;
        }
        if (tree.equals(prefix + StringDecoder.decode(""))) {
            return 1;
        }
        if (tree.equals(prefix + StringDecoder.decode(""))) {
            return 2;
        }
        if (tree.equals(prefix + StringDecoder.decode(""))) {
            return 3;
        }
        return -1;
    }

    /**
     * Steps through the string by code point, so surrogate pairs stay whole. It drops every code
     * point in the Unicode format category Cf, such as a zero-width space, so IDs that differ only
     * by such characters compare equal.
     */
    private static String stripFormatChars(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length();) {
            int cp = value.codePointAt(i);
            if (Character.getType(cp) != Character.FORMAT) {
                out.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return out.toString();
    }
}
