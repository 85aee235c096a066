/*
 * Builds printer command bytes in an in-memory buffer and ships them to a receipt printer over a
 * Bluetooth output stream or a USB bulk endpoint. The text, style, barcode, QR and PDF417 methods
 * append to the shared data buffer. Nothing reaches the device until send is called, which swaps
 * the buffer out and writes it on a background task. The result callback then dismisses the
 * progress indicator and runs onSuccess or onError. gerarQrCode and the raster printImage write
 * straight to the Bluetooth stream when there is one, so their output can come ahead of bytes
 * still waiting in data.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;
import android.widget.Toast;

import com.quatevik.bilhetesconsultas.managers.BluetoothManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.Normalizer;

public class Printer {
    /**
     * The Bluetooth stream; when it is non-null, send and the direct-write methods use it, and
     * when null they take the USB path.
     */
    private OutputStream printer;
    private Activity context;
    private BluetoothManager bluetoothManager;

    // settings for USB printing
    private UsbEndpoint mEndPoint;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;

    public static final int COLUMNS_48 = 0;
    public static final int COLUMNS_32 = 1;

    /**
     * Pending command bytes. send and sendUsb replace it with a fresh buffer before writing, so
     * commands queued during a send wait for the next one.
     */
    private ByteArrayOutputStream data = new ByteArrayOutputStream();

    /**
     * Bluetooth constructor: leaves the USB fields null, so send always takes the stream path
     * while printer stays non-null.
     */
    public Printer(BluetoothManager bluetoothManager, OutputStream printer) {
        this.bluetoothManager = bluetoothManager;
        this.context = bluetoothManager.getContext();
        this.printer = printer;
    }

    /**
     * USB constructor: printer stays null, so send delegates to sendUsb, and direct-write methods
     * fall back to data.
     */
    public Printer(BluetoothManager bluetoothManager, UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint mEndPoint) {
        this.bluetoothManager = bluetoothManager;
        this.context = bluetoothManager.getContext();
        this.connection = connection;
        this.usbInterface = usbInterface;
        this.mEndPoint = mEndPoint;
    }

    /**
     * Replaces each ARGB pixel in place with its luma on a 0 to 255 scale, ignoring alpha. For
     * example, pure red 0xFFFF0000 gives 255*299/1000 = 76.
     */
    private static void convertARGBToGrayscale(int[] src, int width, int height) {
        final int length = width * height;
        for (int i = 0; i < length; ++i) {
            int pixel = src[i];
            src[i] = (((pixel >> 16) & 0xff) * 299 + ((pixel >> 8) & 0xff) * 587 + (pixel & 0xff) * 114) / 1000;
        }
    }

    /**
     * Floyd-Steinberg error diffusion in place over a row-major grayscale array. Each pixel snaps
     * to 0 or 255, and its rounding error is pushed to unvisited neighbours, with each result
     * clamped to 0..255.
     */
    private static void ditherImageByFloydSteinberg(int[] pixels, int width, int height) {
        final int w = width - 1;
        final int h = height - 1;
        // Weights in sixteenths for the below-left, below and below-right neighbours; the right
        // neighbour gets 7/16 separately.
        final int[] pixelsError = {3, 5, 1};
        for (int y = 0, i = 0; y < height; y++) {
            for (int x = 0; x < width; x++, i++) {
                final int oldPixel = pixels[i];
                // A pixel under 128 becomes black with a positive error. For example, 100 pushes
                // 100*7/16 = 43 to its right neighbour.
                int error = oldPixel;
                if (oldPixel < 128) {
                    pixels[i] = 0;
                } else {
                    pixels[i] = 0xff;
                    // A pixel of 128 or more becomes white with a negative error. For example, 200
                    // gives -55, and the right neighbour gets -55*7/16 = -24 because integer
                    // division truncates toward zero.
                    error = oldPixel - 0xff;
                }

                // The right neighbour is skipped on the last column so the error does not wrap
                // into the next row's first pixel.
                if (x != w) {
                    pixels[i + 1] = Math.max(0, Math.min(0xff, pixels[i + 1] + error * 7 / 16));
                }
                if (y != h) {
                    for (int dx = -1, k = 0; dx <= 1; dx++, k++) {
                        int x0 = x + dx;
                        // Keeps the below-left and below-right targets inside the row at the image
                        // edges.
                        if (x0 >= 0 && x0 < width) {
                            int index = i + width + dx;
                            pixels[index] = Math.max(0, Math.min(0xff, pixels[index] + pixelsError[k] * error / 16));
                        }
                    }
                }
            }
        }
    }

    private int max(int a, int b) {
        if (a > b) {
            return a;
        } else {
            return b;
        }
    }

    private int min(int a, int b) {
        if (a < b) {
            return a;
        } else {
            return b;
        }
    }

    /**
     * Writes the pending buffer to the USB endpoint on a background task and then reports through
     * the same callback path as send.
     */
    private void sendUsb(final Callback.VoidCallback onSuccess, final Callback.VoidCallback onError) {

        // Without a claimed interface there is nothing to write to, so the error path runs at once
        // and the buffer stays queued.
        if (this.usbInterface == null || this.connection == null) {
            Utils.dismissProgress();
            Toast.makeText(context, "USB Interface não conectado!", Toast.LENGTH_LONG).show();
            if (onError != null) {
                onError.execute();
            }
            bluetoothManager.showTryAgainDialog();
            return;
        }

        // Claims the interface with force set to true, which detaches any kernel driver holding
        // it, before the background transfer starts.
        this.connection.claimInterface(
                this.usbInterface, true
        );

        Utils.async(new Callback.ReturnCallback<String>() {
            @Override
            public String execute() {
                // Takes the current buffer and installs an empty one, so later commands are not
                // lost or resent.
                ByteArrayOutputStream datas = Printer.this.data;
                data = new ByteArrayOutputStream();
                try {
                    byte[] b = datas.toByteArray();
                    // Fixed command sent after every USB job. Because of short-circuit evaluation,
                    // it is skipped when the data transfer already failed.
                    byte[] cmd = new byte[]{29, 86, 65, 0x10};
                    // A timeout of 0 waits until the transfer completes.
                    // A negative count means the transfer failed, as when the printer is unplugged.
                    if (connection.bulkTransfer(mEndPoint, b, b.length, 0) < 0 || connection.bulkTransfer(mEndPoint, cmd, cmd.length, 0) < 0) {
                        throw new IOException("bulkTransfer");
                    }
                } catch (Exception e) {
                    printer = null;
                    Log.e("ExampleStore", "Impressora desconectada!", e);
                    return "Impressora desconectada!";
                }
                return null;
            }
        }, new Callback.GenericCallback<String>() {
            @Override
            public void execute(String param) {
                Utils.dismissProgress();
                // A null result means both transfers succeeded; any string is the message to show.
                if (param == null) {
                    if (onSuccess != null) {
                        onSuccess.execute();
                    }
                } else {
                    Toast.makeText(context, param, Toast.LENGTH_LONG).show();
                    if (onError != null) {
                        onError.execute();
                    }
                    bluetoothManager.showTryAgainDialog();
                }
            }
        });
    }

    /**
     * Decomposes accented letters into a base letter plus combining marks and drops the marks. For
     * example, "ação" becomes "acao".
     */
    public static String stripAccents(String s) {
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }

    public void beep() {
        try {
            data.write(0x1b);
            data.write("(A".getBytes());
            data.write(0x04);
            data.write(0x00);

            data.write(0x30);
            data.write(0x37);
            data.write(0x03);
            data.write(0x0f);
        } catch (Exception e) {
            Log.e("ExampleStore", "Error writting: ", e);
        }

    }

    /**
     * Queues a paper cut command.
     */
    public void cut() {
        try {
            data.write(0x1D);
            data.write("V".getBytes());
            data.write(48);
            data.write(0x0);
        } catch (Exception e) {
            Log.e("ExampleStore", "Error writting: ", e);
        }
    }

    /**
     * This function returns the printer to power on
     * values which have the ability to be changed during use
     * (default line spacing, bit image density,
     * international character set,
     * and code page.)
     * Clears the print data buffer.
     */
    public void escInit() {
        try {
            data.write(0x1B);
            data.write(0x40);
        } catch (Exception e) {
            Log.e("ExampleStore", "Error writting: ", e);
        }

    }

    /**
     * Queues a feed of the given number of lines; only the low 8 bits of lines are written.
     */
    public void feed(int lines) {
        this.data.write(0x1B);
        this.data.write(0x64);
        this.data.write(lines);
    }

    /**
     * Feeds only; no cut bytes are queued here.
     */
    public void feedAndCut(int lines) {
        this.feed(lines);
    }

    /**
     * Writes a QR code command straight to the output stream.
     *
     * @param s    content of the code
     * @param size module size, 0 for the default of 5, otherwise kept between 3 and 7
     */
    public void gerarQrCode(String s, int size) {
        int length = s.length();
        // Splits the length into high and low bytes. For example, 300 characters give low 44 and
        // high 1.
        int lengthHigh = length >> 8;
        int lengthLow = length & 0xFF;
        // For example, size 0 gives 5, size 10 is clamped to 7, and size 1 is raised to 3.
        int moduleSize = size == 0 ? 5 : max(min(size, 7), 3);
        // With a Bluetooth stream this goes straight to printer, bypassing data, so it is output
        // before anything still buffered. A USB printer has no stream and takes it through data.
        byte[] command = {27, -127, (byte) lengthLow, (byte) lengthHigh, (byte) moduleSize, 5};
        try {
            OutputStream out = printer != null ? printer : data;
            out.write(command);
            out.write(s.getBytes());
        } catch (Exception e) {
        }
    }

    /**
     * Strips accents before queuing. printAndFeed and storeString queue the text as given.
     */
    public void print(String s) {
        try {
            s = stripAccents(s);

            data.write(s.getBytes());
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void printAndFeed(String s, int lines) {
        try {
            data.write(s.getBytes());
            feed(lines);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Stores a barcode in the print buffer.
     *
     * @param s            content of the barcode
     * @param barcodeType  barcode system (GS k)
     * @param height       barcode height (GS h)
     * @param barcodeWidth barcode module width (GS w)
     * @param hri          HRI font (GS f)
     * @param textPosition HRI print position (GS H)
     */
    public void printBarcode(String s, int barcodeType, int height, int barcodeWidth, int hri, int textPosition) {
        try {
            /* HRI position */
            data.write(0x1d);
            data.write("H".getBytes());
            data.write(textPosition);

            /* HRI font */
            data.write(0x1d);
            data.write("f".getBytes());
            data.write(hri);

            /* Barcode height */
            data.write(0x1d);
            data.write("h".getBytes());
            data.write(height);

            /* Barcode width */
            data.write(0x1d);
            data.write("w".getBytes());
            data.write(barcodeWidth);

            /* Barcode type */
            data.write(0x1d);
            data.write("k".getBytes());
            data.write(barcodeType);

            // Length prefix of one byte, since ByteArrayOutputStream.write(int) keeps only the low
            // 8 bits.
            data.write(s.length());
            data.write(s.getBytes());

            // Trailing 0 after the barcode content.
            data.write(0);

        } catch (Exception e) {
            Log.e("ExampleStore", "Error writting: ", e);
        }
    }

    /**
     * Prints a bitmap as a dithered bit image.
     *
     * @param bm          bitmap, recycled after its pixels are read
     * @param printWidth  width passed on to the raster printing
     * @param printHeight height passed on to the raster printing
     * @param align       0 left, 1 center, 2 right
     */
    public void printImage(Bitmap bm, int printWidth, int printHeight, int align) {
        try {
            BitmapFactory.Options bmpopt = new BitmapFactory.Options();
            bmpopt.inScaled = false;

            final int[] argb;
            final int width, height;
            width = bm.getWidth();
            height = bm.getHeight();
            argb = new int[width * height];
            bm.getPixels(argb, 0, width, 0, 0, width, height);
            // The bitmap is recycled right after its pixels are copied, so the caller must not
            // draw or reuse it afterwards.
            bm.recycle();

            // printWidth and printHeight are used as the dimensions of the argb array read from
            // the bitmap.
            printImage(argb, printWidth, printHeight, align, true);
            if (printer != null) {
                printer.flush();
            }
        } catch (Exception e) {
            // Validation errors from the raster method are caught here and shown as a toast, not
            // thrown.
            Toast.makeText(context, "EORRO " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends straight to printer under its lock rather than through data; a USB printer, which has
     * no stream, takes it through data. Each 24-row band is one ESC * 33 line.
     */
    public void printImage(int[] argb, int width, int height, int align, boolean dither) {
        try {
            if (argb == null) {
                throw new NullPointerException("The argb is null");
            }
            if (align < 0 || align > 2) {
                throw new IllegalArgumentException("The align is illegal");
            }
            if (width < 1 || height < 1) {
                throw new IllegalArgumentException("The size of image is illegal");
            }

            // Grayscale then optional dithering both overwrite argb, so the caller's array is
            // consumed.
            convertARGBToGrayscale(argb, width, height);

            if (dither)
                ditherImageByFloydSteinberg(argb, width, height);

            int offset, x, y, k, i;
            // Layout: 8 header bytes, 3 bytes per column for a 24-dot band, then a line feed.
            byte[] nextRow = new byte[8 + 3 * width + 1];
            // A USB printer has no stream, so its bands go through data. Holding the stream lock
            // keeps the bands of concurrent calls from interleaving.
            OutputStream out = printer != null ? printer : data;
            synchronized (out) {
                // ESC 3 24: line spacing of one 24-dot row
                nextRow[0] = 0x1B;
                nextRow[1] = 0x33;
                nextRow[2] = 0x18;
                // Only the first three bytes are sent here. The same slots are then overwritten
                // with the alignment header that prefixes every band.
                out.write(nextRow, 0, 3);
                // ESC a: alignment, ESC * 33: 24-dot bit image of the given width
                nextRow[0] = 0x1B;
                nextRow[1] = 0x61;
                nextRow[2] = (byte) align;
                nextRow[3] = 0x1B;
                nextRow[4] = 0x2A;
                nextRow[5] = 0x21;// m
                // Width as low and high bytes. For example, 384 columns give 128 and 1.
                nextRow[6] = (byte) (width % 256);
                nextRow[7] = (byte) (width / 256);
                // The closing line feed sits past the column bytes and is never cleared, so every
                // band write ends with it.
                nextRow[8 + 3 * width] = 0x0A;
                offset = 0;

                for (y = 0; y < height; y++) {
                    // When a new band starts, the finished one is written and its column bytes are
                    // zeroed. The header and trailing line feed are kept.
                    if (y > 0 && (y % 24) == 0) {
                        out.write(nextRow);
                        for (i = 8; i < (8 + 3 * width); i++) {
                            nextRow[i] = 0;
                        }
                    }

                    for (x = 0; x < width; x++) {

                        // byte of the 3-byte column that holds this row
                        k = y % 24 / 8;

                        // i is the byte position
                        i = 8 + x * 3 + k;

                        // dark pixels set their bit
                        nextRow[i] |= (byte) (
                            (argb[offset++] < 128 ? 1 : 0) << (7 - y % 8)
                        );
                    }
                }

                // Writes the last band. A partial band, such as 30 rows, leaves its unused lower
                // rows blank.
                out.write(nextRow);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Queues the label in normal weight and the value in bold on the same line, then restores
     * normal weight.
     */
    public void printInfo(String label, String value) {
        this.print(label);
        this.setBold(true);
        this.println(value);
        this.setBold(false);
    }

    public void printInfoSpaced(String label, String value, int spaced) {
        this.print(label);
        this.setBold(true);
        // Right-aligns the value so label plus value fill spaced columns. For example, label
        // "Total:" with spaced 20 pads the value to width 14.
        this.println(String.format("%" + (spaced - label.length()) + "s", value));
        this.setBold(false);
    }

    /**
     * Stores and prints a PDF417 symbol.
     *
     * @param code                 content of the symbol
     * @param options              symbol options (fn 70)
     * @param rowHeight            row height (fn 68)
     * @param moduleWidth          module width (fn 67)
     * @param columns              number of columns (fn 65)
     * @param rows                 number of rows (fn 66)
     * @param errorCorrectionLevel error correction level (fn 69)
     * @see #printQR(String, int, int)
     */
    public void printPSDCode(String code, int options, int rowHeight, int moduleWidth, int columns, int rows, int errorCorrectionLevel) {
        try {
            data.write(0x1D);
            data.write("(k".getBytes());
            // pL counts the content plus the three bytes that follow it; pH is always 0.
            data.write(code.length() + 3);
            data.write(0x00);
            data.write(0x30);
            data.write(0x50);
            data.write(0x30);

            data.write(code.getBytes());

            data.write(0x1D);
            data.write("(k".getBytes());
            data.write(3);
            data.write(0x00);
            data.write(0x30);
            data.write(0x41);
            data.write(columns);

            data.write(0x1D);
            data.write("(k".getBytes());
            data.write(3);
            data.write(0x00);
            data.write(0x30);
            data.write(0x42);
            data.write(rows);

            data.write(0x1D);
            data.write("(k".getBytes());
            data.write(3);
            data.write(0x00);
            data.write(0x30);
            data.write(0x43);
            data.write(moduleWidth);

            data.write(0x1D);
            data.write("(k".getBytes());
            data.write(3);
            data.write(0x00);
            data.write(0x30);
            data.write(0x44);
            data.write(rowHeight);

            data.write(0x1D);
            data.write("(k".getBytes());
            data.write(4);
            data.write(0x00);
            data.write(0x30);
            data.write(0x45);
            data.write(0x30);
            data.write(errorCorrectionLevel);

            data.write(0x1D);
            data.write("(k".getBytes());
            data.write(3);
            data.write(0x00);
            data.write(0x30);
            data.write(0x46);
            data.write(options);

            // print stored PDF417
            data.write(0x1D);
            data.write("(k".getBytes());
            data.write(3);
            data.write(0x00);
            data.write(0x30);
            data.write(0x51);
            data.write(0x30);
        } catch (Exception e) {
            Log.e("ExampleStore", "Error writting: ", e);
        }
    }

    /**
     * Stores and prints a QR code.
     *
     * @param qrString        content of the code
     * @param errorCorrection error correction level (fn 69), 48 to 51
     * @param moduleSize      module size (fn 67)
     */
    public void printQR(String qrString, int errorCorrection, int moduleSize) {
        try {
            data.write(0x1D);
            data.write("(k".getBytes());
            // Same length rule as in printPSDCode: the content plus three bytes, with the high
            // byte fixed at 0.
            data.write(qrString.length() + 3);
            data.write(0x00);
            data.write(0x31);
            data.write(0x50);
            data.write(0x30);

            data.write(qrString.getBytes());

            data.write(0x1D);
            data.write("(k".getBytes());
            data.write(3);
            data.write(0x00);
            data.write(0x31);
            data.write(0x45);
            data.write(errorCorrection);

            data.write(0x1D);
            data.write("(k".getBytes());
            data.write(3);
            data.write(0x00);
            data.write(0x31);
            data.write(0x43);
            data.write(moduleSize);

            // Prints the stored QR symbol, after its error correction and module size have been
            // set.
            data.write(0x1D);
            data.write("(k".getBytes());
            data.write(3);
            data.write(0x00);
            data.write(0x31);
            data.write(0x51);
            data.write(0x30);
        } catch (Exception e) {
            Log.e("ExampleStore", "Error writting: ", e);
        }
    }

    /**
     * Queues a test page exercising each style setter. It only fills the buffer; send must still
     * be called to print it.
     */
    public void printSampler() {
        resetToDefault();

        escInit();

        // Raw single-byte characters queued without accent stripping.
        storeChar(178);
        storeChar(177);
        storeChar(176);
        storeString("Hello World");
        printStorage();
        println("println();");

        setBold(true);
        println("setBold(true)");
        setBold(false);

        setUnderline(1);
        println("setUnderline(1)");

        setUnderline(2);
        println("setUnderline(2)");

        setUnderline(0);

        setInverse(true);
        println("setInverse(true)");
        setInverse(false);

        setJustification(0);
        println("setJustification(0)\n//left - default");
        setJustification(1);
        println("setJustification(1)\n//center");
        setJustification(2);
        println("setJustification(2)\n//right");

        setJustification(0);

        printQR("Testing QR", 51, 8);

        setDoubleSize(true);
        println("setDoubleSize(true);\n");
        // Clears inverse, bold, underline and justification; the double-size mode set just above
        // is not part of resetToDefault.
        resetToDefault();
    }

    /**
     * Queues a bare line feed.
     */
    public void printStorage() {
        data.write(10);
    }

    public void printTable(String ticket, String event, String value) {
        // Fixed-width row: the ticket right-aligned in 6 columns, the event left-aligned in 32
        // columns, and the value right-aligned in 7 columns. Longer strings are not truncated by
        // this format.
        println(String.format("%6s  %-32s %7s", ticket, event, value));
    }

    public void println() {
        this.println("");
    }

    public void resetToDefault() {
        this.setInverse(false);
        this.setBold(false);
        this.setUnderline(0);
        this.setJustification(0);
    }

    /**
     * Sends the queued buffer: over the Bluetooth stream when printer is set, otherwise through
     * sendUsb. Callbacks run after the background task completes.
     */
    public void send(final Callback.VoidCallback onSuccess, final Callback.VoidCallback onError) {
        if (printer != null) {
            Utils.async(new Callback.ReturnCallback<String>() {
                @Override
                public String execute() {
                    // Swapping the buffer before writing means commands queued during the write go
                    // into the next job.
                    ByteArrayOutputStream datas = data;
                    data = new ByteArrayOutputStream();
                    try {
                        printer.write(datas.toByteArray());
                    } catch (Exception e) {
                        // After a failed write the stream is dropped, so later sends take the USB
                        // path.
                        printer = null;
                        Log.e("ExampleStore", "Impressora desconectada!", e);
                        return "Impressora desconectada!";
                    }

                    return null;
                }
            }, new Callback.GenericCallback<String>() {
                @Override
                public void execute(String param) {
                    Utils.dismissProgress();
                    if (param == null) {
                        if (onSuccess != null) {
                            onSuccess.execute();
                        }
                    } else {
                        Toast.makeText(context, param, Toast.LENGTH_LONG).show();
                        if (onError != null) {
                            onError.execute();
                        }
                        bluetoothManager.showTryAgainDialog();
                    }
                }
            });

            return;
        }

        this.sendUsb(onSuccess, onError);
    }

    /**
     * @param enabled <code>true</code> to enable; <code>false</code> to disable.
     */
    public void setBold(Boolean enabled) {
        this.data.write(0x1B);
        this.data.write(0x45);
        this.data.write(enabled ? 1 : 0);
    }

    /**
     * setMode writes the whole mode byte, so turning any double mode off with 0 also clears the
     * other double modes.
     */
    public void setDoubleHorizontal(boolean enabled) {
        if (enabled) {
            setMode(0x20);
        } else {
            setMode(0);
        }
    }

    public void setDoubleSize(boolean enabled) {
        if (enabled) {
            setMode(0x30);
        } else {
            setMode(0);
        }
    }

    public void setDoubleVertical(boolean enabled) {
        if (enabled) {
            setMode(0x10);
        } else {
            setMode(0);
        }
    }

    /**
     * @param enabled <code>true</code> to enable; <code>false</code> to disable.
     */
    public void setInverse(Boolean enabled) {
        this.data.write(0x1D);
        this.data.write(0x42);
        this.data.write(enabled ? 1 : 0);
    }

    public void setJustification(int position) {
        this.data.write(0x1B);
        this.data.write(0x61);
        this.data.write(position);
    }

    public void setLineSpacing(int lineSpacing) {
        try {
            data.write(0x1b);
            data.write("3".getBytes());
            data.write(lineSpacing);
        } catch (Exception e) {
            Log.e("ExampleStore", "Error writting: ", e);
        }

    }

    /**
     * Queues a print-mode byte; each call replaces the previous mode rather than combining with
     * it.
     */
    public void setMode(int mode) {
        try {
            byte[] buffer = new byte[]{0x1B, 0x21, (byte) mode};
            data.write(buffer);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void setUnderline(int dots) {
        try {
            this.data.write(0x1B);
            this.data.write("-".getBytes());
            this.data.write(dots);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Queues one raw byte; values above 255 keep only their low 8 bits.
     */
    public void storeChar(int character) {
        this.data.write(character);
    }

    /**
     * Stores a bit image command (ESC *) with the given pixel columns.
     *
     * @param img  column data of the image
     * @param mode bit image mode; modes 0 and 1 use one byte per column, the others three
     */
    public void storeCustomChar(int[] img, int mode) {
        try {
            data.write(0x1b);
            data.write("*".getBytes());
            data.write(mode);
            // Column count: modes 0 and 1 use one byte per column, and the other modes use three.
            // For example, 72 values in mode 33 give 24 columns.
            data.write(mode == 0 || mode == 1 ? img.length : img.length / 3);
            // High byte of the column count is always 0, so the count must fit in one byte.
            data.write(0);

            for (int i = 0; i < img.length; i++) {
                data.write(img[i]);
            }

        } catch (Exception e) {
            Log.e("ExampleStore", "Error writting: ", e);
        }
    }

    public void storeString(String s) {
        try {
            data.write(s.getBytes());
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void println(String s) {
        try {
            s = stripAccents(s);
            data.write(s.getBytes());
            data.write(10);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
