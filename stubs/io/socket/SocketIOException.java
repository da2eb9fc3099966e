// Stand-in for the socket.io-java-client's SocketIOException (Gottox API): a connection error
// handed to IOCallback.onError.
package io.socket;

public class SocketIOException extends Exception {

    public SocketIOException(String message) {
        super(message);
    }

    public SocketIOException(String message, Exception cause) {
        super(message, cause);
    }
}
