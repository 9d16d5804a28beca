package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** A tiny PNG encoder for the stand-ins' images: one solid colour (placeholders) or given pixels, 8-bit RGB, no AWT. */
final class Png {
	private Png() {
	}

	static byte[] solid(int w, int h, int rgb) {
		return image(w, h, (x, y) -> rgb);
	}

	/** An image whose pixel at x, y has the colour pixel(x, y). */
	static byte[] image(int w, int h, IntBinaryOperator pixel) {
		byte[] raw = new byte[(w * 3 + 1) * h];
		for (int y = 0, i = 0; y < h; y++, i++)
			for (int x = 0; x < w; x++) {
				int rgb = pixel.applyAsInt(x, y);
				raw[++i] = (byte) (rgb >> 16);
				raw[++i] = (byte) (rgb >> 8);
				raw[++i] = (byte) rgb;
			}
		ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
