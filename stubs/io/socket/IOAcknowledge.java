// Stand-in for the socket.io-java-client's IOAcknowledge (Gottox API). The stand-in's wire format
// (see SocketIO) carries no acknowledgements, so callbacks are given null for it.
package io.socket;

public interface IOAcknowledge {
}
