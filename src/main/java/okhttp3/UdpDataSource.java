/*
 * Reads UDP datagrams as a byte stream. open resolves the URI's host, binds a socket to that host
 * and port, joins the group for multicast addresses and sets an 8-second receive timeout. read
 * then receives one datagram at a time into a fixed buffer and hands its bytes out over as many
 * reads as needed. close leaves the group, closes the socket and resets state. open must succeed
 * before read.
 */
package okhttp3;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.Objects;

public final class UdpDataSource extends BaseDataSource {

    /**
     * Reused for every datagram; Java's DatagramPacket discards any bytes of a datagram beyond
     * 2000.
     */
    private final byte[] packetBuffer = new byte[2000];

    private final DatagramPacket packet;
    @Nullable
    private DatagramSocket socket;
    @Nullable
    private MulticastSocket multicastSocket;
    @Nullable
    private InetAddress address;
    private boolean opened;

    /**
     * Unread bytes of the current datagram; zero means the next read must receive a new one.
     */
    private int packetRemaining;
    @Nullable
    private Uri uri;

    public UdpDataSource(int i) {
        super(true);
        this.packet = new DatagramPacket(packetBuffer, 0, 2000);
    }

    @Override
    public final int read(byte[] buffer, int offset, int readLength) {
        try {
            if (readLength == 0) {
                return 0;
            }
            if (this.packetRemaining == 0) {
                try {
                    DatagramSocket socket = this.socket;
                    if (socket == null) {
                        // A read before open reaches this line and throws NullPointerException,
                        // which the outer catch rethrows unchanged.
                        throw null;
                    }
                    socket.receive(this.packet);
                    int length = this.packet.getLength();
                    this.packetRemaining = length;
                    // Reported once per datagram received, not once per read call.
                    onBytesRead(length);
                } catch (SocketTimeoutException e) {
                    throw new DataReadException(e, 2002);
                } catch (IOException e2) {
                    throw new DataReadException(e2, 2001);
                }
            }
            int packetLength = this.packet.getLength();
            int remaining = this.packetRemaining;
            int min = Math.min(remaining, readLength);
            // The source offset is length minus remaining. Example: a 1200-byte datagram read 500
            // at a time copies from 0 (700 remain), then from 500 (200 remain), then 200 bytes
            // from 1000; the fourth read receives a new datagram.
            System.arraycopy(this.packetBuffer, packetLength - remaining, buffer, offset, min);
            this.packetRemaining -= min;
            return min;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @Nullable
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final long open(ErrorInfo error) throws DataReadException {
        Uri uri = error.uri;
        this.uri = uri;
        String str = uri.getHost();
        // A URI without a host fails here, before onOpening is reported. getPort gives -1 when no
        // port is set, and InetSocketAddress rejects that.
        Objects.requireNonNull(str);
        int port = this.uri.getPort();
        onOpening(error);
        try {
            this.address = InetAddress.getByName(str);
            InetSocketAddress inetSocketAddress = new InetSocketAddress(this.address, port);
            if (this.address.isMulticastAddress()) {
                this.multicastSocket = new MulticastSocket(inetSocketAddress);
                this.multicastSocket.joinGroup(this.address);
                // MulticastSocket extends DatagramSocket, so read and close use this one field for
                // both kinds of socket.
                this.socket = this.multicastSocket;
            } else {
                this.socket = new DatagramSocket(inetSocketAddress);
            }
            this.socket.setSoTimeout(8000);
        } catch (SecurityException e) {
            throw new DataReadException(e, 2006);
        } catch (IOException e2) {
            throw new DataReadException(e2, 2001);
        }
        // Set only after every socket step succeeds, so a failed open leaves opened false and
        // close will not report onClosed.
        this.opened = true;
        onOpened(error);
        return -1;
    }

    @Override
    public final void close() {
        this.uri = null;
        MulticastSocket multicastSocket = this.multicastSocket;
        if (multicastSocket != null) {
            try {
                InetAddress address = this.address;
                if (address == null) {
                    throw null;
                }
                // A failure to leave the group is ignored so that the socket below still gets
                // closed.
                multicastSocket.leaveGroup(address);
            } catch (IOException ignored) {
            }
            this.multicastSocket = null;
        }
        DatagramSocket datagramSocket = this.socket;
        if (datagramSocket != null) {
            datagramSocket.close();
            this.socket = null;
        }
        this.address = null;
        this.packetRemaining = 0;
        // Guards onClosed so that repeated close calls report it once per successful open.
        if (this.opened) {
            this.opened = false;
            onClosed();
        }
    }

    // Lets read failures propagate without declaring the checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
