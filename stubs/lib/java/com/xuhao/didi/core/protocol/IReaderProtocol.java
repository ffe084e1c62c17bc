// Stand-in for OkSocket's IReaderProtocol (com.xuhao.didi): fixed-size header that gives the body length.
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
