package app.billing;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.c_2;
import com.google.zxing.datamatrix.encoder.d_2;

import s7.g0_2;

public class NoOpCallback implements s7.d_2, c_2 {
  public static NoOpCallback instance = null;

  // Packs three C40 values into two codewords.
  public static void encodeTriplet(d_2 context, StringBuilder buffer) {
    int c1 = (int)buffer.charAt(0);
    int c2 = (int)buffer.charAt(1);
    int c3 = (int)buffer.charAt(2);
    int value = c1 * 1600 + c2 * 40 + c3 + 1;
    char high = (char)(value / 256);
    char low = (char)(value % 256);
    String pair = new String(new char[]{high, low});
    context.e.append(pair);
    buffer.delete(0, 3);
  }

  @Override
  public void a(d_2 sh) {
    StringBuilder buffer = new StringBuilder();

    while (sh.c()) {
      char c = sh.b();
      ++sh.f;
      int lastCharSize = this.encodeC40Char(c, buffer);
      int unwrittenCharsSize = buffer.length() / 3 << 1;
      int curCodewordCount = sh.a() + unwrittenCharsSize;
      sh.d(curCodewordCount);
      int available = sh.h.getDataCapacity() - curCodewordCount;
      if (!sh.c()) {
        StringBuilder removed = new StringBuilder();
        if (buffer.length() % 3 == 2 && (available < 2 || available > 2)) {
          lastCharSize = this.backtrack(sh, buffer, removed, lastCharSize);
        }

        while(buffer.length() % 3 == 1 && (lastCharSize <= 3 && available != 1 || lastCharSize > 3)) {
          lastCharSize = this.backtrack(sh, buffer, removed, lastCharSize);
        }
        break;
      }

      if (buffer.length() % 3 == 0) {
        int newMode = HighLevelEncoder.lookAheadTest(sh.a, sh.f, this.getEncodingMode());
        if (newMode != this.getEncodingMode()) {
          sh.g = 0;
          break;
        }
      }
    }

    this.finishEncoding(sh, buffer);
  }

  public int backtrack(d_2 sh, StringBuilder buffer, StringBuilder removed, int lastCharSize) {
    int count = buffer.length();
    buffer.delete(count - lastCharSize, count);
    --sh.f;
    char c = sh.b();
    lastCharSize = this.encodeC40Char(c, removed);
    sh.h = null;
    return lastCharSize;
  }

  public void finishEncoding(d_2 sh, StringBuilder buffer) {
    int unwrittenCharsSize = buffer.length() / 3 << 1;
    int restChars = buffer.length() % 3;
    int curCodewordCount = sh.a() + unwrittenCharsSize;
    sh.d(curCodewordCount);
    int available = sh.h.getDataCapacity() - curCodewordCount;
    if (restChars == 2) {
      buffer.append('\u0000');

      while (buffer.length() >= 3) {
        encodeTriplet(sh, buffer);
      }

      if (sh.c()) {
        sh.e('\u00fe');
      }
    } else if (available == 1 && restChars == 1) {
      while (buffer.length() >= 3) {
        encodeTriplet(sh, buffer);
      }

      if (sh.c()) {
        sh.e('\u00fe');
      }

      --sh.f;
    } else if (restChars == 0) {
      while (buffer.length() >= 3) {
        encodeTriplet(sh, buffer);
      }

      if (available > 0 || sh.c()) {
        sh.e('\u00fe');
      }
    } else {
      throw new IllegalStateException("Unexpected case. Please report!");
    }

    sh.g = 0;
  }

  public static void checkArgument(boolean expression, String msg) {
    if (!expression) {
      throw new IllegalArgumentException(msg);
    }
  }

  public static void checkNonNegative(int value) {
    if (value < 0) {
      throw new IllegalArgumentException();
    }
  }

  public static int toOneBased(int zeroBasedIndex) {
    int[] values = new int[]{1, 2, 3, 4, 5, 6};

    int value;
    for(int index = 0; index < 6; ++index) {
      value = values[index];
      if (value - 1 == zeroBasedIndex) {
        return value;
      }
    }

    return 1;
  }

  public static void checkNotNull(Object value, String msg) {
    if (value == null) {
      throw new NullPointerException(msg);
    }
  }

  public NoOpCallback() {
  }

  @Override
  public void c(s7.b_2 apiCall, g0_2 apiResponse) {

  }

  @Override
  public void b(s7.b_2 apiCall, Throwable throwable) {

  }

  public int getEncodingMode() {
    return 1;
  }

  public int  encodeC40Char(char c, StringBuilder buffer) {
    char encoded = ' ';
    if (c == ' ') {
      encoded = 3;
    } else if (c >= '0' && c <= '9') {
      encoded = (char)(c - 48 + 4);
    } else if (c >= 'A' && c <= 'Z') {
      encoded = (char)(c - 65 + 14);
    } else if (c < ' ') {
      // Shift 1 followed by the control character itself
      buffer.append('\u0000');
      return encodePiece(buffer, c);
    } else {
      int endTemp;
      if (c >= '!' && c <= '/') {
        buffer.append('\u0001');
        endTemp = c - 33;
        return encodePiece(buffer, endTemp);
      } else if (c >= ':' && c <= '@') {
        buffer.append('\u0001');
        endTemp = c - 58 + 15;
        return encodePiece(buffer, endTemp);

      } else if (c >= '[' && c <= '_') {
        buffer.append('\u0001');
        endTemp = c - 91 + 22;
        return encodePiece(buffer, endTemp);

      } else if (c >= '`' && c <= '\u007f') {
        buffer.append('\u0002');
        endTemp = c - 96;
        return encodePiece(buffer, endTemp);

      } else {
        // Upper shift, then encode the character without its high bit
        buffer.append("\u0001\u001e");
        int shiftSize = 2;
        int c2 = c - 128;
        return shiftSize + encodeC40Char((char)c2, buffer);
      }
    }

    buffer.append(encoded);
    return 1;
  }

  private int encodePiece(StringBuilder buffer, int endTemp) {
    char value = (char)endTemp;
    buffer.append(value);
    return 2;
  }
}
