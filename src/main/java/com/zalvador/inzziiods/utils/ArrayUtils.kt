package com.zalvador.inzziiods.utils

import java.util.Arrays

object ArrayUtils {

    fun subArray(array:ByteArray?, offset: Int, length: Int):ByteArray{
        // Throws if offset is past the array end. If offset + length overruns the array, the
        // result is zero-padded.
        return Arrays.copyOfRange(array,offset, offset + length)
    }

    /**
     * Reverses in place and returns the same array. In an odd-length array the middle element
     * stays put: [1,2,3] becomes [3,2,1].
     */
    fun reversByteArray(array:ByteArray) : ByteArray{
        val max = array.count()
        val end = (max/2)

        for (i in 0 until  end){
            // utworzy koopię obecnego indeksu
            val currentElement: Byte = array.get(i)
            // wpisze w obecny indeks wartość na końcu
            array.set(
                index = i,
                value = array.get((array.size-1) - i),
            )
            // wpis wartość starego i-ego indexu na samym koncu
            array.set(
                index = ((array.size-1) -i),
                value = currentElement
            )
        }
        return array
    }
}
