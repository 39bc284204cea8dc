package org.gartelix.luozhuang;

import android.util.Base64;

import org.apache.james.mime4j.dom.Body;
import org.apache.james.mime4j.dom.Entity;
import org.apache.james.mime4j.dom.Multipart;
import org.apache.james.mime4j.dom.SingleBody;
import org.apache.james.mime4j.dom.field.ContentTypeField;
import org.apache.james.mime4j.message.DefaultMessageBuilder;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns an .mht web archive, or an .eml, .nws or .msg MIME message, into one .html file whose
 * images and style sheets are inlined as data: URIs.
 */
public class MhtConverter {
	/**
	 * Raised by the UI thread, read by the worker between parts.
	 */
	public volatile boolean cancelRequested;

	public void convert(String sourcePath, String destinationPath) throws Exception {
		DefaultMessageBuilder builder = new DefaultMessageBuilder();
		// STRICT makes a file that is not a MIME message throw instead of passing as plain text.
		builder.setMimeEntityConfig(MimeConfig.STRICT);
		List<Entity> parts = new ArrayList<Entity>();
		InputStream in = new FileInputStream(sourcePath);
		try {
			collectLeaves(builder.parseMessage(in), parts);
		} finally {
			in.close();
		}
		Entity page = firstOfType(parts, "text/html");
		if (page == null)
			page = firstOfType(parts, "text/plain");
		if (page == null)
			throw new Exception("No text to convert in " + sourcePath);
		// With no charset declared, ISO-8859-1 both ways passes the bytes through unchanged.
		Field type = page.getHeader().getField("Content-Type");
		String charset = type instanceof ContentTypeField ? ((ContentTypeField) type).getCharset() : null;
		if (charset == null)
			charset = "ISO-8859-1";
		String html = new String(bodyBytes(page), charset);
		if (!page.getMimeType().equals("text/html"))
			html = "<pre>" + html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</pre>";
		for (Entity part : parts) {
			checkCancelled();
			if (part == page)
				continue;
			String location = fieldBody(part, "Content-Location");
			String id = fieldBody(part, "Content-ID");
			if (location == null && id == null)
				continue;
			String uri = "data:" + part.getMimeType() + ";base64,"
					+ Base64.encodeToString(bodyBytes(part), Base64.NO_WRAP);
			if (location != null)
				html = html.replace(location, uri);
			if (id != null)
				html = html.replace("cid:" + id.replaceAll("^<|>$", ""), uri);
		}
		checkCancelled();
		FileOutputStream out = new FileOutputStream(destinationPath);
		try {
			out.write(html.getBytes(charset));
		} finally {
			out.close();
		}
	}

	private void checkCancelled() throws Exception {
		if (cancelRequested)
			throw new Exception("The conversion was cancelled");
	}

	/**
	 * Depth first, so the first text part met is the one a reader sees first.
	 */
	private static void collectLeaves(Entity entity, List<Entity> leaves) {
		Body body = entity.getBody();
		if (body instanceof Multipart) {
			for (Entity child : ((Multipart) body).getBodyParts())
				collectLeaves(child, leaves);
		} else if (body instanceof SingleBody) {
			leaves.add(entity);
		}
	}

	private static Entity firstOfType(List<Entity> parts, String mimeType) {
		for (Entity part : parts)
			if (part.getMimeType().equals(mimeType))
				return part;
		return null;
	}

	private static String fieldBody(Entity part, String name) {
		// An empty value would match everywhere in the page, so it counts as none.
		Field field = part.getHeader().getField(name);
		String value = field == null ? "" : field.getBody().trim();
		return value.isEmpty() ? null : value;
	}

	/**
	 * The library has already undone the transfer encoding.
	 */
	private static byte[] bodyBytes(Entity part) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		((SingleBody) part.getBody()).writeTo(bytes);
		return bytes.toByteArray();
	}
}
