package obtator.jconnection;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

import obtator.jutils.Reporter;

public class FixMessageCompressor {

  static final char[] delimiter = {'\u0001'};
  public static final String headerPrefix = "8=FIXCOMP" + new String(delimiter) + "9=";
  static final int headerLength = 12;

  private ByteArrayOutputStream buffer;
  private BufferedOutputStream bufferedOut;
  private DeflaterOutputStream deflater;
  private int bytesWritten;

  public FixMessageCompressor() { 
    buffer = new ByteArrayOutputStream();
    bufferedOut = new BufferedOutputStream(buffer);
    deflater = new DeflaterOutputStream(bufferedOut);
  }

  public int getBytesWritten() {
    return this.bytesWritten;
  }

  public byte[] compress(byte[] data) {
    try {
      deflater.write(data, 0, data.length);
      deflater.close();
    } catch (IOException e) {
      Reporter.logError("Error in data compression", e);
    }
    return getOutput();
  }

  private byte[] buildHeader(int outputLength) {
    String len = String.valueOf(outputLength);
    String headerString = headerPrefix + len + new String(delimiter);
    bytesWritten = headerString.length();
    byte[] header = headerString.getBytes();
    return header;
  }

  public void writeChunk(byte[] data) {
    try {
      deflater.write(data, 0, data.length);
    } catch (IOException e) {
      Reporter.logError("Error in data compression", e);
    }
  }

  public byte[] finish() {
    byte[] compressedData = null;
    try {
      deflater.close();
      compressedData = getOutput();
      bufferedOut.close();
      buffer.close();
    } catch (IOException e) {
      Reporter.logError("Error in data compression", e);
    }
    return compressedData;
  }

  public byte[] getOutput() {
    byte[] output = buffer.toByteArray();
    int contentLength = output.length;
    byte[] header = buildHeader(contentLength);
    byte[] messageBuffer = new byte[header.length + contentLength];

    System.arraycopy(header, 0, messageBuffer, 0, header.length);
    System.arraycopy(output, 0, messageBuffer, header.length, output.length);

    return messageBuffer;
  }

  public byte[] flushAndReset() {
    byte[] compressedData = null;
    try {
      deflater.finish();
      bufferedOut.flush();
      compressedData = getOutput();
      buffer.reset();
      deflater = new DeflaterOutputStream(bufferedOut);
    } catch (IOException e) {
      Reporter.logError("Error in data compression", e);
    }
    return compressedData;
  }

  public static boolean isCompressed(byte[] frame) {
    return new String(frame, 0, Math.min(frame.length, headerPrefix.length()), java.nio.charset.StandardCharsets.ISO_8859_1).equals(headerPrefix);
  }
}
