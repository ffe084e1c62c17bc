// Stand-in for OkSocket's ISendable (com.xuhao.didi): something that turns itself into the bytes to send.
package com.xuhao.didi.core.iocore.interfaces;

import java.io.Serializable;

public interface ISendable extends Serializable {
    byte[] parse();
}
