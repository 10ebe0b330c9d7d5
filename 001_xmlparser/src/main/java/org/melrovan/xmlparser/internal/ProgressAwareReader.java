/*
 * Wraps an input stream in a character reader and turns the amount read into percentage callbacks
 * to progress listeners. The total comes from available() at construction, and each read or skip
 * adds to a running position. Listeners hear a new percentage only when it rises above the last
 * one reported. Reset rewinds the position to the last mark and signals listeners when that lowers
 * the percentage.
 */
package org.melrovan.xmlparser.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.CharBuffer;
import java.util.List;

import org.melrovan.xmlparser.ProgressListener;

public class ProgressAwareReader extends Reader {

    private final Object lock = new Object();

    private final List<ProgressListener> listeners;
    private final InputStreamReader reader;
    private final int fileLength;
    private int lastPercent = 0;
    private int position = 0;
    private int markedPosition = 0;

    public ProgressAwareReader(final InputStream inputStream, final List<ProgressListener> listeners)
            throws IOException {
        super();

        // available() counts only what can be read without blocking, so for a stream that is not
        // fully buffered the total is an estimate.
        this.fileLength = inputStream.available();
        this.reader = new InputStreamReader(inputStream);
        this.listeners = listeners;
    }

    @Override
    public void mark(final int readAheadLimit) throws IOException {
        if (this.reader.markSupported()) {
            // The position is remembered only when the inner reader supports marks, so reset
            // rewinds progress to the last supported mark.
            this.markedPosition = this.position;
            this.reader.mark(readAheadLimit);
        }
    }

    @Override
    public void close() throws IOException {
        this.reader.close();
    }

    @Override
    public int read(final char[] cbuf, final int off, final int len) throws IOException {
        final int read = this.reader.read(cbuf, off, len);
        // End of stream (-1) and empty reads (0) leave the position unchanged.
        if (read > 0) {
            notifyListeners(read);
        }
        return read;
    }

    @Override
    public int read() throws IOException {
        notifyListeners(4);
        return this.reader.read();
    }

    @Override
    public int read(final char[] cbuf) throws IOException {
        // Adds the full buffer length before reading, not the number of characters actually read.
        notifyListeners(cbuf.length);
        return this.reader.read(cbuf);
    }

    @Override
    public int read(final CharBuffer target) throws IOException {
        notifyListeners(target.length());
        return this.reader.read(target);
    }

    @Override
    public void reset() throws IOException {
        notifyListenersAboutReset();
        this.reader.reset();
    }

    @Override
    public long skip(final long n) throws IOException {
        notifyListeners((int)n);
        return this.reader.skip(n);
    }

    private void notifyListeners(final int bytes) {
        // Position and lastPercent change under one lock, so concurrent reads cannot interleave
        // their updates; listeners are also called while the lock is held.
        synchronized (this.lock) {
            this.position += bytes;
            // Example: with fileLength 200 and position 50, 50 * 100.0 / 200 = 25.0, cast to 25.
            // Listeners are called only if 25 exceeds the last reported value, so several small
            // reads within the same percent stay silent.
            final int percent = (int)(this.position * 100.0 / this.fileLength);
            if (percent > this.lastPercent) {
                this.lastPercent = percent;
                for (final ProgressListener listener : this.listeners) {
                    listener.notify(this.lastPercent);
                }
            }
        }
    }

    private void notifyListenersAboutReset() {
        synchronized (this.lock) {
            this.position = this.markedPosition;
            final int percent = (int)(this.position * 100.0 / this.fileLength);
            // Listeners hear a reset only if rewinding lowers the percentage. With lastPercent 40
            // and the mark at 30 percent, lastPercent drops to 30 and notifyReset is called.
            if (percent < this.lastPercent) {
                this.lastPercent = percent;
                for (final ProgressListener listener : this.listeners) {
                    listener.notifyReset();
                }
            }
        }
    }

}
