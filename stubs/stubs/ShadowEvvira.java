/*
 * Stand-in for the native 7z library (lib7za.so) behind com.evvira.Evvira: a Robolectric shadow
 * that unpacks the archive with Apache Commons Compress (and xz for LZMA) instead.
 */
package stubs;

import com.evvira.Evvira;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@Implements(Evvira.class)
public class ShadowEvvira {

	/** Unpacks every entry of archivePath under outputPath: 0 on success, 1 on any failure. */
	@Implementation
	public static int uncompress(String archivePath, String outputPath, Object[] extraArgs) {
		try (SevenZFile archive = SevenZFile.builder().setFile(new File(archivePath)).get()) {
			File root = new File(outputPath).getCanonicalFile();
			byte[] buffer = new byte[1 << 16];
			for (SevenZArchiveEntry entry; (entry = archive.getNextEntry()) != null; ) {
				File target = new File(root, entry.getName()).getCanonicalFile();
				if (!target.toPath().startsWith(root.toPath()))
					throw new IOException("entry outside the output folder: " + entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(target)) {
					for (int n; (n = archive.read(buffer)) > 0; )
						out.write(buffer, 0, n);
				}
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}
	}
}
