/*
 * Maps a file to a content URI whose path is the file's absolute path, and maps such a URI back to
 * that file when a reader opens it. Only openFile does any work: query, getType and insert return
 * null, and delete and update return 0.
 */
package com.telvovan.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves a file, read-only, under a content URI that names it, so that TextFileProviderActivity
 * can grant a sibling app read access to one file.
 */
public class TextFileProvider extends ContentProvider
{
    public static Uri getUriForFile(String authority, File file)
    {
        // E.g. authority "a.b" and file /x/shared/player give a URI with scheme content, that
        // authority and path /x/shared/player.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        // The requested mode is ignored and the descriptor is always read-only; a missing file
        // makes open throw FileNotFoundException to the caller.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate()
    {
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
