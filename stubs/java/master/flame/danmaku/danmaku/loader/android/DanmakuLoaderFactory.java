// Stand-in of DanmakuFlameMaster's master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory (a renderer): the loader for Bilibili-style comment files, which keeps the file's bytes as its data source.
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
	public static final String TAG_BILI = "bili";

	/** null for any other tag. */
	public static ILoader create(String tag) {
		if (!TAG_BILI.equalsIgnoreCase(tag)) {
			return null;
		}
		return new ILoader() {
			private byte[] mData;

			@Override
			public void load(InputStream in) throws IllegalDataException {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					mData = out.toByteArray();
				} catch (IOException e) {
					throw new IllegalDataException(e);
				}
			}

			@Override
			public IDataSource<?> getDataSource() {
				return new IDataSource<byte[]>() {
					@Override
					public byte[] data() {
						return mData;
					}
				};
			}
		};
	}
}
