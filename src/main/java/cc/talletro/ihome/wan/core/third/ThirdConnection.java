package cc.talletro.ihome.wan.core.third;

import cc.talletro.ihome.wan.core.socket.SocketConnection;

/** A third party's gateway server, reached over the same socket protocol. */
public class ThirdConnection extends SocketConnection {
}
