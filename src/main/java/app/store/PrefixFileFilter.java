package app.store;

import java.io.File;
import java.io.FileFilter;

/**
 * 접두사가 일치하는 파일만 속해있는 파일 목록을 반환하는 파일 리스트 필터.
 */
public final class PrefixFileFilter implements FileFilter
{
	public final String prefix;

	public PrefixFileFilter(String accepts) { this.prefix = accepts; }

	/**
	 * Compares only the file name, case-sensitively, never the parent path.
	 */
	public final boolean accept(File pathname)
	{
		return pathname.getName().startsWith(this.prefix);
	}
}
