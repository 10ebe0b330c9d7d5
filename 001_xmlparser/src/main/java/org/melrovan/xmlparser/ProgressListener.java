/*
 * Receives reading progress as a percentage, plus a signal when progress moves back.
 */
package org.melrovan.xmlparser;

public interface ProgressListener {

    public void notify(final int percent);

    public void notifyReset();

}
