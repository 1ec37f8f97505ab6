/*
 * Adds a status getter returning b2_2 to the w0_2 interface.
 */
package state;

import w.b2_2;
import w.w0_2;

public interface Stateful extends w0_2 {
    b2_2 getStatus();
}
