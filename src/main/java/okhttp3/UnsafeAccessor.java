/*
 * Declares typed reads and writes at raw addresses and object offsets, plus a copy from an address
 * into a byte array. Subclasses implement each one and share the sun.misc.Unsafe instance passed
 * to the constructor.
 */
package okhttp3;

import sun.misc.Unsafe;

abstract class UnsafeAccessor {

  final Unsafe unsafe;

  UnsafeAccessor(Unsafe unsafe) {
    this.unsafe = unsafe;
  }

  public abstract void copyMemory(long address, byte[] target, long targetOffset, long length);

  public abstract byte getByte(long address);

  public abstract float getFloat(Object target, long offset);

  public abstract double getDouble(Object target, long offset);

  public abstract boolean getBoolean(Object target, long offset);

  public abstract void putFloat(Object target, long offset, float value);

  public abstract void putByte(Object target, long offset, byte value);

  public abstract void putDouble(Object target, long offset, double value);

  public abstract void putBoolean(Object target, long offset, boolean value);
}
