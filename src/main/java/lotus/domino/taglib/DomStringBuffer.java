package lotus.domino.taglib;

import java.lang.reflect.Method;

/**
 * The DomStringBuffer class wraps a StringBuffer for the Domino Tag Library.
 * Appending another buffer goes through StringBuffer.append(StringBuffer)
 * when the runtime has it, and through its String form otherwise.
 */
public class DomStringBuffer
{
    private StringBuffer i_str;
    private static boolean bCanAppend = versionNewerThan131();
 
    static boolean versionNewerThan131()
    {
        boolean bVNT131 = false;
        try {
            Class strbf = Class.forName("java.lang.StringBuffer");
            //see if we're newer than 1.3.1 by checking if the object
            //supports appending of another of it's own type.
            Method mApnd = strbf.getDeclaredMethod("append", new Class[]{strbf});
            bVNT131 = (null != mApnd);
        } catch(SecurityException e){
            e.printStackTrace();
        } catch(NoSuchMethodException e){
            /* Fail silently - this is expected */
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return bVNT131;
    }
    public static boolean isNewerThan13(){return bCanAppend;}
    public DomStringBuffer append(DomStringBuffer sbuf)
    {
        if (bCanAppend)
            i_str.append(sbuf.i_str);
        else
            i_str.append(sbuf.i_str.toString());
        return this;
    }
    public DomStringBuffer append(StringBuffer sbuf)
    {
        if (bCanAppend)
            i_str.append(sbuf);
        else
            i_str.append(sbuf.toString());
        return this;
    }
    /**
     * Constructs a string buffer with no characters in it and an
     * initial capacity of 16 characters. 
     */
    public DomStringBuffer() {
	super();
        i_str = new StringBuffer();
    }

    /**
     * Constructs a string buffer with no characters in it and
     * an initial capacity specified by the <code>capacity</code>
     * argument. 
     *
     * @param      capacity  the initial capacity.
     * @exception  NegativeArraySizeException  if the <code>capacity</code>
     *               argument is less than <code>0</code>.
     */
    public DomStringBuffer(int capacity) {
	i_str = new StringBuffer(capacity);
    }

    /**
     * Constructs a string buffer so that it represents the same
     * sequence of characters as the string argument; in other words,
     * the initial contents of the string buffer is a copy of the
     * argument string. The initial capacity of the string buffer is
     * <code>16</code> plus the length of the string argument. 
     *
     * @param   str   the initial contents of the buffer.
     */

    public DomStringBuffer(String str) {
	i_str = new StringBuffer(str);
    }

    /**
     * Returns the length of this string buffer. The length is the
     * number of characters contained in the buffer. 
     *
     * @return  the length of the sequence of characters currently
     *          represented by this string buffer.
     */
    public int length() {
        return i_str.length();
    }

    /**
     * Returns the current capacity of the string buffer. The capacity
     * is the amount of storage available for newly inserted
     * characters; beyond which an allocation will occur.
     *
     * @return  the current capacity of this string buffer.
     */
    public int capacity() {
        return i_str.capacity();
    }

    /**
     * Ensures that the capacity of the buffer is at least equal to the
     * specified minimum. If the current capacity of this string buffer
     * is less than the minimum capacity, then a new, internal buffer
     * is allocated with greater capacity. The new capacity is the
     * larger of:
     * <p>
     * <ul>
     * <li>The <code>minimumCapacity</code> argument.
     * <li>Twice the old capacity, plus <code>2</code>.
     * </ul>
     * If the <code>minimumCapacity</code> argument is nonpositive, this
     * method takes no action and simply returns. 
     *
     * @param   minimumCapacity   the minimum desired capacity.
     */
    public void ensureCapacity(int minimumCapacity) {
        i_str.ensureCapacity(minimumCapacity);
    }

    /**
     * Sets the length of this String buffer.
     * 
     * If the <code>newLength</code> argument is less than the current
     * length of the string buffer, the string buffer is truncated to
     * contain exactly the number of characters given by the
     * <code>newLength</code> argument.
     * <p>
     * If the <code>newLength</code> argument is greater than the current
     * length of the string buffer, the the string buffer is padded
     * with null characters (<tt>'\u0000'</tt>). 
     *
     * @param   newLength   the new length.
     * @exception  IndexOutOfBoundsException  if the <code>newLength</code>
     *                           argument is negative.
     */
    public void setLength(int newLength){
        i_str.setLength(newLength);
    }

    /**
     * Returns the character at the specified index. An index ranges
     * from <code>0</code> to <code>length() - 1</code>. The first character
     * of the sequence is at index <code>0</code>, the next at index
     * <code>1</code>, and so on, as for array indexing. 
     *
     * @param      index     the index of the desired character.
     * @return     the character at the specified index of the string buffer.
     * @exception  IndexOutOfBoundsException  if the <code>index</code> 
     *             is negative or greater than or equal to 
     *             <code>length()</code>.
     */
    public char charAt(int index) {
        return i_str.charAt(index);
    }

    /**
     * Characters are copied from this string buffer into the
     * destination character array <code>dst</code>. The first character to
     * be copied is at index <code>srcBegin</code>; the last character to
     * be copied is at index <code>srcEnd-1</code>. The total number of
     * characters to be copied is <code>srcEnd-srcBegin</code>. The
     * characters are copied into the subarray of <code>dst</code> starting
     * at index <code>dstBegin</code> and ending at index:
     * <p><blockquote><pre>
     * dstbegin + (srcEnd-srcBegin) - 1
     * </pre></blockquote>
     *
     * @param      srcBegin   start copying at this offset.
     * @param      srcEnd     stop copying at this offset.
     * @param      dst        the array to copy the data into.
     * @param      dstBegin   offset into <code>dst</code>.
     * @exception  IndexOutOfBoundsException  if any of the following
     *             is true: 
     *             <ul><li><code>srcBegin</code> is negative.
     *             <li><code>dstBegin</code> is negative
     *             <li>the <code>srcBegin</code> argument is greater than 
     *             the <code>srcEnd</code> argument.
     *             <li><code>srcEnd</code> is greater than 
     *             <code>this.length()</code>.
     *             <li><code>dstBegin+srcEnd-srcBegin</code> is greater than 
     *             <code>dst.length</code></ul>
     */
    public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
        i_str.getChars(srcBegin, srcEnd, dst, dstBegin);
    }
    
    /**
     * The character at the specified index of this
     * <code>StringBuffer</code> object is set to <code>ch</code>.<p>
     * An index ranges from <code>0</code> to <code>length-1</code>.
     * The indexed character is replaced by <code>ch</code>.
     * 
     * @param index index of the character to modify.
     * @param ch    the new character.
     * @exception IndexOutOfBoundsException  if <code>index</code> is
     *            negative or greater than or equal to <code>length()</code>.
     */
    public void setCharAt(int index, char ch) {
        i_str.setCharAt(index, ch);
    }


    /**
     * Appends the string representation of the <code>Object</code> argument
     * to this string buffer. The argument is converted to a string before
     * being appended. 
     *
     * @param   obj   an <code>Object</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public DomStringBuffer append(Object obj) {
        i_str.append(String.valueOf(obj));
        return this;
    }

    /**
     * Appends the string to this string buffer.
     * <p>
     * The characters of the <code>String</code> argument are appended, in 
     * order, to the contents of this string buffer, increasing the 
     * length of this string buffer by the length of the argument. 
     *
     * @param   str   a string.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public DomStringBuffer append(String str) {
        i_str.append(str);
        return this;
    }
            
    /**
     * Appends the string representation of the <code>char</code> array 
     * argument to this string buffer. 
     * <p>
     * The characters of the array argument are appended, in order, to
     * the contents of this string buffer. The length of this string 
     * buffer increases by the length of the argument. 
     *
     * @param   str   the characters to be appended.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public DomStringBuffer append(char[] str) {
        i_str.append(str);
        return this;
    }

    /**
     * Appends the string representation of a subarray of the 
     * <code>char</code> array argument to this string buffer. 
     * <p>
     * Characters of the <code>char</code> array <code>str</code>, starting
     * at index <code>offset</code>, are appended, in order, to the
     * contents of this string buffer. The length of this string buffer 
     * increases by the value of <code>len</code>. 
     *
     * @param   str      the characters to be appended.
     * @param   offset   the index of the first character to append.
     * @param   len      the number of characters to append.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public DomStringBuffer append(char str[], int offset, int len) {
        i_str.append(str, offset, len);
        return this;
    }

    /**
     * Appends the string representation of the <code>boolean</code> 
     * argument to the string buffer.
     *
     * @param   b   a <code>boolean</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public DomStringBuffer append(boolean b){
        i_str.append(b);
        return this;
    }

    /**
     * Appends the string representation of the <code>char</code>
     * argument to this string buffer.
     * <p>
     * The argument is appended to the contents of this string buffer.
     * The length of this string buffer increases by <code>1</code>. 
     *
     * @param   c   a <code>char</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public DomStringBuffer append(char c) {
        i_str.append(c);
        return this;
    }

    /**
     * Appends the string representation of the <code>int</code> 
     * argument to this string buffer.
     * <p>
     * The argument is converted to a string, exactly as if by the method 
     * {@link String#valueOf(int)},  and the characters of that 
     * string are then appended to this string buffer.
     *
     * @param   i   an <code>int</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public DomStringBuffer append(int i) {
        i_str.append(i);
        return this;
    }

    /**
     * Appends the string representation of the <code>long</code> 
     * argument to this string buffer.
     * <p>
     * The argument is converted to a string, exactly as if by the method 
     * {@link String#valueOf(long)},  and the characters of that 
     * string are then appended to this string buffer.
     *
     * @param   l   a <code>long</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public DomStringBuffer append(long l) {
        i_str.append(l);
        return this;
    }

    /**
     * Appends the string representation of the <code>float</code> 
     * argument to this string buffer.
     * <p>
     * The argument is converted to a string, exactly as if by the method 
     * {@link String#valueOf(double)}, and the characters of that 
     * string are then appended to this string buffer.
     *
     * @param   f   a <code>float</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public DomStringBuffer append(float f) {
        i_str.append(f);
        return this;
    }

    /**
     * Appends the string representation of the <code>double</code> 
     * argument to this string buffer.
     * <p>
     * The argument is converted to a string, exactly as if by the method 
     * {@link String#valueOf(double)},  and the characters of that 
     * string are then appended to this string buffer.
     *
     * @param   d   a <code>double</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public DomStringBuffer append(double d) {
        i_str.append(d);
        return this;
    }

    /**
     * Removes the characters in a substring of this <code>StringBuffer</code>.
     * The substring begins at the specified <code>start</code> and extends to
     * the character at index <code>end - 1</code> or to the end of the
     * <code>StringBuffer</code> if no such character exists.  If
     * <code>start</code> is equal to <code>end</code>, no changes are made.
     *
     * @param      start  The beginning index, inclusive.
     * @param      end    The ending index, exclusive.
     * @return     This string buffer.
     * @exception  StringIndexOutOfBoundsException  if <code>start</code>
     *             is negative, greater than <code>length()</code>, or
     *             greater than <code>end</code>.
     */
    public DomStringBuffer delete(int start, int end) {
        i_str.delete(start, end);
        return this;
    }

    /**
     * Removes the <code>char</code> at the specified position in this
     * <code>StringBuffer</code>.  This <code>StringBuffer</code> is
     * shortened by one <code>char</code>.
     *
     * @param      index  Index of <code>char</code> to remove
     * @return     This string buffer.
     * @exception  StringIndexOutOfBoundsException  if the <code>index</code>
     *             is negative or greater than or equal to
     *             <code>length()</code>.
     */
    public DomStringBuffer deleteCharAt(int index) {
        i_str.deleteCharAt(index);
        return this;
    }

    /**
     * Replaces the characters in a substring of this <code>StringBuffer</code>
     * with characters in the specified <code>String</code>.  The substring
     * begins at the specified <code>start</code> and extends to the character
     * at index <code>end - 1</code> or to the end of the
     * <code>StringBuffer</code> if no such character exists.  First the
     * characters in the substring are removed and then the specified
     * <code>String</code> is inserted at <code>start</code>.  This
     * <code>StringBuffer</code> will be lengthened to accommodate the
     * specified <code>String</code> if necessary.
     *
     * @param      start    The beginning index, inclusive.
     * @param      end      The ending index, exclusive.
     * @param      str   String that will replace previous contents.
     * @return     This string buffer.
     * @exception  StringIndexOutOfBoundsException  if <code>start</code>
     *             is negative, greater than <code>length()</code>, or
     *             greater than <code>end</code>.
     */
    public DomStringBuffer replace(int start, int end, String str) {
        i_str.replace(start, end, str);
        return this;
    }

    /**
     * Returns a new <code>String</code> that contains a subsequence of 
     * characters currently contained in this <code>StringBuffer</code>.  The
     * substring begins at the specified index and extends to the end of the
     * <code>StringBuffer</code>.
     *
     * @param      start    The beginning index, inclusive.
     * @return     The new string.
     * @exception  StringIndexOutOfBoundsException  if <code>start</code>
     *             is less than zero, or greater than the length 
     *             of this object.
     */
    public String substring(int start) {
        return i_str.substring(start);
    }

    /**
     * Returns a new <code>String</code> that contains a subsequence of 
     * characters currently contained in this <code>StringBuffer</code>.  The
     * substring begins at the specified <code>start</code> and
     * extends to the character at index <code>end - 1</code> or to the
     * end of the <code>StringBuffer</code> if no such character exists.
     *
     * @param      start    The beginning index, inclusive.
     * @param      end      The ending index, exclusive.
     * @return     The new string.
     * @exception  StringIndexOutOfBoundsException  if <code>start</code> or
     *             <code>end</code> are negative or greater than 
     *             <code>length()</code>, or <code>start</code> is 
     *             greater than <code>end</code>.
     */
    public String substring(int start, int end) {
        return i_str.substring(start, end);
    }

    /**
     * Inserts the string representation of a subarray of the <code>str</code> 
     * array argument into this string buffer. The subarray begins at the 
     * specified <code>offset</code> and extends <code>len</code> <code>char</code>s.
     * The characters of the subarray are inserted into this string buffer at 
     * the position indicated by <code>index</code>. The length of this 
     * string buffer increases by <code>len</code> <code>char</code>s.
     *
     * @param      index    position at which to insert subarray.
     * @param      str      A <code>char</code> array.
     * @param      offset   the index of the first <code>char</code> in subarray to 
     *                      be inserted.
     * @param      len      the number of <code>char</code>s in the subarray to
     *                      be inserted.
     * @return     This string buffer.
     * @exception  StringIndexOutOfBoundsException  If <code>index</code>
     *             is not less than the length of this string buffer, or
     *             <code>offset+len</code> is greater than 
     *             <code>str.length</code>.
     */
    public DomStringBuffer insert(int index, char[] str, int offset, int len) {
        i_str.insert(index, str, offset, len);
        return this;
    }

    /**
     * Inserts the string representation of the <code>Object</code> argument 
     * into this string buffer. The second argument is converted to a
     * string as if by the method <code>String.valueOf</code>, and the 
     * characters of that string are then inserted into this string
     * buffer at the indicated offset.
     * <p>
     * The offset argument must be greater than or equal to
     * <code>0</code>, and less than or equal to the length of this string 
     * buffer.
     *
     * @param      offset   the offset.
     * @param      obj      an object.
     * @return     a reference to this <code>StringBuffer</code> object.
     * @exception  StringIndexOutOfBoundsException  if the offset is invalid.
     * @see        java.lang.String#valueOf(java.lang.Object)
     * @see        java.lang.StringBuffer#insert(int, java.lang.String)
     * @see        java.lang.StringBuffer#length()
     */
    public DomStringBuffer insert(int offset, Object obj) {
        i_str.insert(offset, obj);
        return this;
    }

    /**
     * Inserts the string into this string buffer.
     * <p>
     * The characters of the <code>String</code> argument are inserted, in
     * order, into this string buffer at the indicated offset, moving up any
     * characters originally above that position and increasing the length
     * of this string buffer by the length of the argument. 
     * The offset argument must be greater than or equal to
     * <code>0</code>, and less than or equal to the length of this string buffer.
     *
     * @param      offset   the offset.
     * @param      str      a string.
     * @return     a reference to this object.
     * @exception  StringIndexOutOfBoundsException  if the offset is invalid.
     */
    public DomStringBuffer insert(int offset, String str) {
        i_str.insert(offset, str);
        return this;
    }
            
    /**
     * Inserts the string representation of the <code>char</code> array 
     * argument into this string buffer at the indicated offset.
     * <p>
     * The characters of the array argument are inserted into the
     * contents of this string buffer at the position indicated by
     * <code>offset</code>. The length of this string buffer increases by
     * the length of the argument. 
     * The offset argument must be greater than or equal to
     * <code>0</code>, and less than or equal to the length of this string 
     * buffer.
     *
     * @param      offset   the offset.
     * @param      str      a character array.
     * @return     This string buffer.
     * @exception  StringIndexOutOfBoundsException  if the offset is invalid.
     * @exception  NullPointerException if <code>str</code> is <code>null</code>.
     */
    public DomStringBuffer insert(int offset, char[] str) {
        i_str.insert(offset, str);
        return this;
    }

    /**
     * Inserts the string representation of the <code>boolean</code> 
     * argument into this string buffer at the indicated offset.
     * <p>
     * First, the second argument is converted to a string as if by the
     * method <code>String.valueOf</code>, and then the characters
     * of that string are inserted into this string buffer at the
     * indicated offset. 
     * The offset argument must be greater than or equal to
     * <code>0</code>, and less than or equal to the length of this string 
     * buffer.
     *
     * @param      offset   the offset.
     * @param      b        a <code>boolean</code>.
     * @return     a reference to this object.
     */
    public DomStringBuffer insert(int offset, boolean b) {
        i_str.insert(offset, b);
        return this;
    }

    /**
     * Inserts the string representation of the <code>char</code> 
     * argument into this string buffer at the indicated offset.
     * <p>
     * The second argument is inserted into the contents of this string buffer
     * at the position indicated by <code>offset</code>. The length
     * of this string buffer increases by one. 
     * The offset argument must be greater than or equal to
     * <code>0</code>, and less than or equal to the length of this string 
     * buffer.
     *
     * @param      offset   the offset.
     * @param      c        a <code>char</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the offset is invalid.
     */
    public DomStringBuffer insert(int offset, char c) {
        i_str.insert(offset, c);
        return this;
    }

    /**
     * Inserts the string representation of the second <code>int</code>
     * argument into this string buffer at the indicated offset.
     * <p>
     * The second argument is converted to a string as if by the
     * method <code>String.valueOf</code>, and then the characters
     * of that string are inserted into this string buffer at the 
     * indicated offset.
     * The offset argument must be greater than or equal to
     * <code>0</code>, and less than or equal to the length of this string 
     * buffer.
     *
     * @param      offset   the offset.
     * @param      i        an <code>int</code>.
     * @return     a reference to this <code>StringBuffer</code> object.
     * @exception  IndexOutOfBoundsException  if the offset is invalid.
     * @see        java.lang.String#valueOf(int)
     * @see        java.lang.StringBuffer#insert(int, java.lang.String)
     * @see        java.lang.StringBuffer#length()
     */
    public DomStringBuffer insert(int offset, int i) {
        i_str.insert(offset, i);
        return this;
    }

    /**
     * Inserts the string representation of the <code>long</code>
     * argument into this string buffer at the indicated offset.
     * <p>
     * The second argument is converted to a string as if by the
     * method <code>String.valueOf</code>, and then the characters
     * of that string are inserted into this string buffer at the
     * indicated offset. 
     * The offset argument must be greater than or equal to
     * <code>0</code>, and less than or equal to the length of this string 
     * buffer.
     *
     * @param      offset   the offset.
     * @param      l        a <code>long</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the offset is invalid.
     * @see        java.lang.String#valueOf(long)
     * @see        java.lang.StringBuffer#insert(int, java.lang.String)
     * @see        java.lang.StringBuffer#length()
     */
    public DomStringBuffer insert(int offset, long l) {
        i_str.insert(offset, l);
        return this;
    }

    /**
     * Inserts the string representation of the <code>float</code>
     * argument into this string buffer at the indicated offset.
     * <p>
     * The second argument is converted to a string as if by the
     * method <code>String.valueOf</code>, and then the characters
     * of that string are inserted into this string buffer at the 
     * indicated offset. 
     * The offset argument must be greater than or equal to
     * <code>0</code>, and less than or equal to the length of this string 
     * buffer.
     *
     * @param      offset   the offset.
     * @param      f        a <code>float</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the offset is invalid.
     * @see        java.lang.String#valueOf(float)
     * @see        java.lang.StringBuffer#insert(int, java.lang.String)
     * @see        java.lang.StringBuffer#length()
     */
    public DomStringBuffer insert(int offset, float f) {
        i_str.insert(offset, f);
        return this;
    }

    /**
     * Inserts the string representation of the <code>double</code>
     * argument into this string buffer at the indicated offset.
     * <p>
     * The second argument is converted to a string as if by the
     * method <code>String.valueOf</code>, and then the characters
     * of that string are inserted into this string buffer at the
     * indicated offset. 
     * The offset argument must be greater than or equal to
     * <code>0</code>, and less than or equal to the length of this string 
     * buffer.
     *
     * @param      offset   the offset.
     * @param      d        a <code>double</code>.
     * @return     a reference to this object.
     * @exception  IndexOutOfBoundsException  if the offset is invalid.
     * @see        java.lang.String#valueOf(double)
     * @see        java.lang.StringBuffer#insert(int, java.lang.String)
     * @see        java.lang.StringBuffer#length()
     */
    public DomStringBuffer insert(int offset, double d) {
        i_str.insert(offset, d);
        return this;
    }
     
    /**
     * The character sequence contained in this string buffer is 
     * replaced by the reverse of the sequence.
     *
     * @return     a reference to this object.
     */
    public DomStringBuffer reverse() {
        i_str.reverse();
        return this;
    }

    /**
     * Converts to a string representing the data in this string buffer. A
     * new <code>String</code> object is allocated and initialized to 
     * contain the character sequence currently represented by this 
     * string buffer. This <code>String</code> is then returned. Subsequent
     * changes to the string buffer do not affect the contents of the
     * <code>String</code>.
     *
     * @return  a string representation of the string buffer.
     */
    public String toString() {
        return i_str.toString();
    }
}
