/*
 * Implements arithmetic in a binary finite field of a given size, built from a primitive
 * polynomial and the generator 2. The constructor fills an exponent table by repeated doubling
 * reduced by that polynomial, then inverts it into a logarithm table. Multiply, inverse and log
 * are table lookups and addition is XOR. Monomials and the shared zero and one polynomials are
 * built over this field. Several fields are predefined, two of them exposed as default and
 * secondary.
 */
package okhttp3;

public final class GaloisField {
    public static final GaloisField FIELD_4201_4096 = new GaloisField(4201, 4096, 1);
    public static final GaloisField FIELD_1033_1024 = new GaloisField(1033, 1024, 1);
    public static final GaloisField FIELD_67_64 = new GaloisField(67, 64, 1);
    public static final GaloisField FIELD_19_16 = new GaloisField(19, 16, 1);
    public static final GaloisField FIELD_285_256 = new GaloisField(285, 256, 0);
    public static final GaloisField FIELD_301_256 = new GaloisField(301, 256, 1);
    public static final GaloisField DEFAULT_FIELD;
    public static final GaloisField SECONDARY_FIELD;
    private final int primitive;
    private final int size;
    private final int generatorBase;
    private final int[] expTable;
    private final int[] logTable;
    private final Polynomial zero;
    private final Polynomial one;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int value = 1;

        int index;
        int next;
        // Powers of the generator, reduced by the primitive polynomial.
        for(int i = 0; i < size; value = next) {
            this.expTable[i] = value;
            value *= 2;
            next = value;
            // Past the field size, XOR with the primitive and mask to size-1 bits; e.g. primitive
            // 19, size 16: 8*2=16 becomes (16^19)&15=3.
            if (value >= size) {
                next = (value ^ primitive) & size - 1;
            }

            ++i;
        }

        // Only size-1 powers are distinct because the next one wraps back to 1; logTable[0] stays
        // 0, so log and inverse reject zero.
        for(index = 0; index < size - 1; ++index) {
            this.logTable[this.expTable[index]] = index;
        }

        this.zero = new Polynomial(this, new int[]{0});
        this.one = new Polynomial(this, new int[]{1});
    }

    static int add(int left, int right) {
        return left ^ right;
    }

    /**
     * Builds coefficient times x^degree, with the coefficient in the first array slot and zeros
     * after it; negative degree throws and a zero coefficient returns the shared zero.
     */
    Polynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.zero;
        } else {
            int[] coefficients = new int[degree + 1];
            coefficients[0] = coefficient;
            return new Polynomial(this, coefficients);
        }
    }

    int exp(int power) {
        return this.expTable[power];
    }

    public int getGeneratorBase() {
        return this.generatorBase;
    }

    Polynomial getZero() {
        return this.zero;
    }

    int inverse(int value) {
        if (value == 0) {
            throw new ArithmeticException();
        } else {
            // Uses a^-1 = 2^(size-1-log a); e.g. in the 19/16 field log 2 is 1, so the inverse is
            // exp[14]=9, and 2*9 reduces to 1.
            return this.expTable[this.size - this.logTable[value] - 1];
        }
    }

    int log(int value) {
        if (value == 0) {
            throw new IllegalArgumentException();
        } else {
            return this.logTable[value];
        }
    }

    int multiply(int left, int right) {
        if (left != 0 && right != 0) {
            int[] expTable = this.expTable;
            int[] logTable = this.logTable;
            int size = this.size;
            // Logs add modulo size-1 because powers cycle with that period; e.g. in the 19/16
            // field 8*8 gives log 3+3=6, exp[6]=12.
            return expTable[(logTable[left] + logTable[right]) % (size - 1)];
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "GF(0x" + Integer.toHexString(this.primitive) + "," + this.size + ")";
    }

    static {
        // Both names alias predefined instances rather than building new fields.
        DEFAULT_FIELD = FIELD_301_256;
        SECONDARY_FIELD = FIELD_67_64;
    }
}
