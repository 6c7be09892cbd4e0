/*
 * Answers content queries by delegating to the base provider and wrapping its cursor in a
 * MimeCursor that carries a MIME type only for images. The type comes from the lowercased
 * extension of the URI path, so "photo.JPG" gives "jpg" and then "image/jpeg". super.query must
 * return a MatrixCursor, or the cast throws ClassCastException.
 */
package jp.quadevik.android.vcscheduler.util;

import provider.BaseProvider;

import vaccine.schedule.notify.MimeCursor;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * 独自 FileProvider 生成用クラス。
 * 画像ファイルの場合は拡張子から求めた MIME 型を付けたカーソルを返す。
 */
public class LegacyCompatFileProvider extends BaseProvider
{
    @Override
    public final Cursor query(
    	  Uri uri
    	, String[] projection
    	, String selection
    	, String[] selectionArgs
    	, String sortOrder)
    {
    	String ext = MimeTypeMap.getFileExtensionFromUrl(uri.getPath()).toLowerCase();
    	String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

    	// The substring test matches any type that contains "image", such as "image/png". Unknown
    	// extensions give a null mime and fall through.
    	if ( (null != mime)
    	  && (true == mime.contains("image")))
    	{
    		return new MimeCursor(
    			  (MatrixCursor)super.query(
    				  uri
    				, projection
    				, selection
    				, selectionArgs
    				, sortOrder)
    			, mime
    			);
    	}
    	return new MimeCursor(
    		  (MatrixCursor)super.query(
    			  uri
    			, projection
    			, selection
    			, selectionArgs
    			, sortOrder)
    		, null
    		);
    }
}
