// Stand-in for sdsu.io.ASCIIInputStream (SDSU Java library): reads whitespace-separated words and
// numbers from a text stream, line by line. Only the members the viewer calls.
package sdsu.io;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Words never run across a line end: past the last word of a line readWord throws EOFException
 * until flushLine moves to the next line. At the start of a line blank lines are skipped. A
 * readFloat or readInt whose word is no number throws NumberFormatException; the word is used up
 * (mark/reset read it again).
 */
public class ASCIIInputStream {

	protected InputStream in;
	/** one character read ahead, -2 if none */
	protected int peeked = -2;
	/** no word read yet on this line */
	protected boolean lineStart = true;
	protected int markPeeked;
	protected boolean markLineStart;

	public ASCIIInputStream(InputStream in) {
		this.in = in.markSupported() ? in : new BufferedInputStream(in);
	}

	protected int peek() throws IOException {
		if (peeked == -2) peeked = in.read();
		return peeked;
	}

	protected int next() throws IOException {
		int c = peek();
		peeked = -2;
		return c;
	}

	protected void skipBlanks() throws IOException {
		int c;
		while ((c = peek()) == ' ' || c == '\t' || c == '\r' || (lineStart && c == '\n')) next();
	}

	public String readWord() throws IOException {
		skipBlanks();
		if (peek() == -1) throw new EOFException("end of file");
		if (peek() == '\n') throw new EOFException("end of line");
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = peek()) != -1 && !Character.isWhitespace(c)) sb.append((char) next());
		lineStart = false;
		return sb.toString();
	}

	public float readFloat() throws IOException {
		return Float.parseFloat(readWord());
	}

	public int readInt() throws IOException {
		return Integer.parseInt(readWord());
	}

	/** Drops the rest of the current line, including its line end. */
	public void flushLine() throws IOException {
		int c;
		while ((c = next()) != -1 && c != '\n') ;
		lineStart = true;
	}

	/** True when no word is left: only blanks (and, at a line start, blank lines) remain. */
	public boolean eof() throws IOException {
		skipBlanks();
		return peek() == -1;
	}

	public void mark(int readLimit) {
		in.mark(readLimit + 1);
		markPeeked = peeked;
		markLineStart = lineStart;
	}

	public void reset() throws IOException {
		in.reset();
		peeked = markPeeked;
		lineStart = markLineStart;
	}

}
