/*
 * Gathers unrelated static helpers and a set of interface implementations on one class. The
 * companion holds a lenient "%s" formatter and collection-to-array copies that follow the elements
 * the iterator actually yields. It also has fixed-point and unsigned readers for ByteBuffer, a
 * JSON string-list reader, a table of maximum byte rates per encoding code, and checks for debug
 * logging and FIPS mode. Instance methods forward to another object, obtain a Mac, rethrow their
 * argument, do nothing, or throw UnsupportedOperationException.
 */
package app.util

import adsdebug.AdDebugLogUpdater
import android.app.Activity
import android.content.Context
import android.provider.Settings
import androidx.activity.result.e_2
import androidx.datastore.core.CorruptionException
import com.google.android.exoplayer2.source.q
import com.google.android.gms.internal.ads.g1_2
import com.google.android.gms.internal.ads.if0
import com.google.android.gms.internal.ads.j30
import com.google.android.gms.internal.ads.k30
import com.google.android.gms.internal.ads.l1_2
import com.google.android.gms.internal.ads.q0_2
import com.google.android.gms.internal.ads.qg2
import com.google.android.gms.internal.ads.rt1
import com.google.android.gms.internal.ads.sy1
import com.google.android.gms.internal.ads.x42
import com.google.android.gms.internal.ads.xl
import com.google.android.gms.internal.ads.zzcf
import com.google.android.gms.internal.measurement.n8_2
import com.google.android.gms.internal.measurement.o8_2
import com.google.android.gms.internal.measurement.p9_2
import com.google.android.gms.measurement.internal.s1_2
import com.google.android.gms.measurement.internal.u1_2
import futures.FutureUtils
import kotlinx.coroutines.s
import mediasource.CompositeSource
import okhttp3.x_2
import org.json.JSONException
import org.json.JSONObject
import resource.CloseableResource
import java.io.IOException
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Arrays
import java.util.Collections
import java.util.logging.Level
import java.util.logging.Logger
import javax.crypto.Mac

/**
 * A generic utility class that implements several unrelated helper interfaces.
 */
class CoreUtils() :
    com.bumptech.glide.manager.f_2,
    x42,
    qg2,
    s1_2,
    q0_2,
    rt1,
    retrofit2.f_2,
    androidx.datastore.core.c_2 {

    /**
     * The Int argument is ignored; this builds the same object as the no-argument constructor.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(i: Int) : this()

    companion object {
        // A mutable holder that starts as null; nothing in this class assigns it.
        @JvmField
        var instance: CoreUtils? = null

        // OBJECT_SENTINEL, LIST_SENTINEL, SET_SENTINEL and QUEUE_SENTINEL are four separate
        // instances, so each differs from the others by reference.
        @JvmField
        val OBJECT_SENTINEL = CoreUtils()

        @JvmField
        val LIST_SENTINEL = CoreUtils()

        @JvmField
        val MEASUREMENT_FLAGS = n8_2()

        @JvmField
        val MEASUREMENT_SETTINGS = o8_2()

        @JvmField
        val SET_SENTINEL = CoreUtils()

        @JvmField
        val QUEUE_SENTINEL = CoreUtils()

        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

        // The three markers share the same first argument and differ only in their label text.
        @JvmField
        val NULL_VALUE = androidx.datastore.preferences.core.a_2(9, "NULL")

        @JvmField
        val UNINITIALIZED_VALUE = androidx.datastore.preferences.core.a_2(9, "UNINITIALIZED")

        @JvmField
        val DONE_VALUE = androidx.datastore.preferences.core.a_2(9, "DONE")

        // Replaces each "%s" in template with the next argument in order. Arguments left over once the
        // placeholders run out are appended in brackets, so format("%s-%s", 1, 2, 3) gives "1-2
        // [3]". Placeholders beyond the last argument stay as literal "%s".
        @JvmStatic
        fun format(template: String, vararg args: Any?): String {
            // If toString throws, the method logs a warning and returns a string built from the
            // class name, the hex identity hash and the exception's class name. One bad argument
            // therefore cannot make format fail.
            fun lenientToString(obj: Any): String {
                return try {
                    obj.toString()
                } catch (e: Exception) {
                    val className = obj.javaClass.name
                    val identityHash = Integer.toHexString(System.identityHashCode(obj))
                    val exceptionString = "$className@$identityHash"
                    val logger = Logger.getLogger("com.google.common.base.Strings")
                    logger.logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for $exceptionString", e)
                    e_2.j("<", exceptionString, " threw ").append(e.javaClass.name).append(">").toString()
                }
            }

            // The arguments are replaced in place by their string forms, as callers passing an array expect.
            @Suppress("UNCHECKED_CAST")
            val argArray = args as Array<Any?>
            for (i in argArray.indices) {
                val obj = argArray[i]
                argArray[i] = obj?.let { lenientToString(it) } ?: "null"
            }
            val builder = StringBuilder(argArray.size * 16 + template.length)
            var argIndex = 0
            var templateIndex = 0
            // The loop stops when either arguments or placeholders run out, and templateIndex
            // skips the two characters of each consumed "%s".
            while (argIndex < argArray.size) {
                val placeholder = template.indexOf("%s", templateIndex)
                if (placeholder == -1) break
                builder.append(template, templateIndex, placeholder)
                builder.append(argArray[argIndex])
                templateIndex = placeholder + 2
                argIndex++
            }
            builder.append(template, templateIndex, template.length)
            if (argIndex < argArray.size) {
                builder.append(" [")
                builder.append(argArray[argIndex])
                argIndex++
                while (argIndex < argArray.size) {
                    builder.append(", ")
                    builder.append(argArray[argIndex])
                    argIndex++
                }
                builder.append(']')
            }
            return builder.toString()
        }

        @JvmStatic
        fun updateDebugLoggingEnablement(context: Context) {
            // Does nothing unless the xl.a.d() flag is true and the global
            // development_settings_enabled setting is non-zero.
            if (xl.a.d() as Boolean) {
                val i: Int
                try {
                    // Reading the setting may throw; the failure is logged through k30.h and the
                    // method returns without starting an update.
                    i = Settings.Global.getInt(context.contentResolver, "development_settings_enabled", 0)
                } catch (e: Exception) {
                    k30.h("Fail to determine debug setting.", e)
                    return
                }
                if (i != 0) {
                    // j30.c is read while holding the j30.b lock. The updater runs only when that
                    // value is false, and its future gets error logging so a failure is reported.
                    val enabled = synchronized(j30.b) {
                        j30.c
                    }
                    if (!enabled) {
                        val future = AdDebugLogUpdater(context).updateEnablement()
                        k30.f("Updating ad debug logging enablement.")
                        FutureUtils.attachErrorLogging(future, "AdDebugLogUpdater.updateEnablement")
                        return
                    }
                }
            }
        }

        @JvmStatic
        fun checkFipsMode(i: Int): Boolean {
            // The test i - 1 != 0 matches any i other than 1; for i == 1 the result is just the
            // negation of sy1.a(). For other values, the result is true when sy1.a() is false.
            // When sy1.a() is true, Conscrypt must be present and report a FIPS BoringSSL build,
            // otherwise the result is false.
            if (i - 1 != 0) {
                if (sy1.a()) {
                    val z: Boolean = try {
                        // Looked up by reflection, so a missing class, a missing method or a
                        // failed call lands in the catch, is logged at INFO and counts as false.
                        val conscryptClass = Class.forName("org.conscrypt.Conscrypt")
                        val method = conscryptClass.getMethod("isBoringSslFIPSBuild")
                        method.invoke(null) as Boolean
                    } catch (e: Exception) {
                        sy1.a.logp(Level.INFO, "com.google.crypto.tink.config.internal.TinkFipsUtil", "checkConscryptIsAvailableAndUsesFipsBoringSsl", "Conscrypt is not available or does not support checking for FIPS build.")
                        false
                    }
                    if (!z) {
                        return false
                    }
                }
                return true
            }
            return !sy1.a()
        }

        @JvmStatic
        fun closeQuietly(resource: CloseableResource?) {
            // Null is accepted, and only IOException from close is swallowed; other exceptions
            // still propagate.
            try {
                resource?.close()
            } catch (e: IOException) {
            }
        }

        @JvmStatic
        fun combine(vararg sources: q): CompositeSource {
            return CompositeSource(0, sources)
        }

        @JvmStatic
        fun unwrapResult(obj: Any?): Any? {
            // Instances of s are mapped through kotlin.f_2.a on their a field; any other value,
            // including null, is returned unchanged.
            return if (obj is s) kotlin.f_2.a(obj.a) else obj
        }

        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            // Copies by iteration instead of trusting size alone, so a collection that grows or
            // shrinks meanwhile still yields exactly the elements seen. A size of zero returns the
            // shared EMPTY_ARRAY.
            val size = collection.size
            var objArr = EMPTY_ARRAY
            if (size != 0) {
                val it = collection.iterator()
                if (it.hasNext()) {
                    objArr = arrayOfNulls(size)
                    var index = 0
                    while (true) {
                        val next = index + 1
                        objArr[index] = it.next()
                        if (next >= objArr.size) {
                            if (!it.hasNext()) {
                                return objArr
                            }
                            // Grows by about half: with next = 4 the new length is (4*3+1) ushr 1
                            // = 6. If that overflows to no more than next, the length is capped at
                            // 2147483645, and an array already that long throws OutOfMemoryError.
                            var newLength = (next * 3 + 1) ushr 1
                            if (newLength <= next) {
                                newLength = 2147483645
                                if (next >= 2147483645) {
                                    throw OutOfMemoryError()
                                }
                            }
                            objArr = Arrays.copyOf(objArr, newLength)
                        } else if (!it.hasNext()) {
                            // With fewer elements than size reported, the array is trimmed to the
                            // count read; size 5 with 3 elements gives length 3.
                            objArr = Arrays.copyOf(objArr, next)
                            return objArr
                        }
                        index = next
                    }
                }
            }
            return objArr
        }

        @JvmStatic
        fun toTypedArray(collection: Collection<*>, objArr: Array<Any?>): Array<Any?> {
            // Follows the Collection.toArray(T[]) rules: objArr is reused when large enough,
            // otherwise a new array of its component type and the collection's size is made. Empty
            // input writes null at index 0 of a non-empty objArr and returns it.
            val size = collection.size
            if (size == 0) {
                if (objArr.isNotEmpty()) {
                    objArr[0] = null
                }
                return objArr
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (objArr.isNotEmpty()) {
                    objArr[0] = null
                }
                return objArr
            }
            @Suppress("UNCHECKED_CAST")
            var objArr2 = if (size <= objArr.size) objArr else java.lang.reflect.Array.newInstance(objArr.javaClass.componentType, size) as Array<Any?>
            var index = 0
            while (true) {
                objArr2[index] = it.next()
                index++
                if (index >= objArr2.size) {
                    if (!it.hasNext()) {
                        return objArr2
                    }
                    // Same growth rule as toObjectArray, used when the iterator yields more
                    // elements than the array holds.
                    var newLength = (index * 3 + 1) ushr 1
                    if (newLength <= index) {
                        newLength = 2147483645
                        if (index >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                    }
                    objArr2 = Arrays.copyOf(objArr2, newLength)
                } else if (!it.hasNext()) {
                    // When the caller's array is reused and has room left, a null right after the
                    // last element marks the end; any other array is trimmed to the element count.
                    if (objArr2 === objArr) {
                        objArr2[index] = null
                        return objArr2
                    }
                    return Arrays.copyOf(objArr2, index)
                }
            }
        }

        @JvmStatic
        fun readFixed2Dot30(byteBuffer: ByteBuffer): Double {
            // The four bytes are assembled big-endian by hand, ignoring the buffer's byte order,
            // and the signed value is divided by 2^30. Bytes 40 00 00 00 give 1.0 and C0 00 00 00
            // give -1.0.
            val bArr = ByteArray(4)
            byteBuffer.get(bArr)
            return ((bArr[0].toInt() shl 24) and -0x1000000 or ((bArr[1].toInt() shl 16) and 0xFF0000) or ((bArr[2].toInt() shl 8) and 65280) or (bArr[3].toInt() and 255)).toDouble() / 1.073741824E9
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun getStringList(key: String, json: JSONObject): List<String>? {
            // A missing key or a non-array value gives null, while an empty array gives an empty
            // unmodifiable list.
            val optJSONArray = json.optJSONArray(key) ?: return null
            val arrayList = ArrayList<String>(optJSONArray.length())
            val length = optJSONArray.length() - 1
            if (length >= 0) {
                var i = 0
                while (true) {
                    // JSONArray.getString coerces non-string elements to strings and throws
                    // JSONException when no value exists at the index.
                    arrayList.add(optJSONArray.getString(i))
                    if (i == length) {
                        break
                    }
                    i++
                }
            }
            return Collections.unmodifiableList(arrayList)
        }

        @JvmStatic
        fun readFixed16Dot16(byteBuffer: ByteBuffer): Double {
            // Same big-endian assembly as readFixed2Dot30 but divided by 65536, so bytes 00 01 80
            // 00 read as 98304 and give 1.5.
            val bArr = ByteArray(4)
            byteBuffer.get(bArr)
            return ((bArr[0].toInt() shl 24) and -0x1000000 or ((bArr[1].toInt() shl 16) and 0xFF0000) or ((bArr[2].toInt() shl 8) and 65280) or (bArr[3].toInt() and 255)).toDouble() / 65536.0
        }

        @JvmStatic
        fun getMaximumEncodedRateBytesPerSecond(encoding: Int): Int {
            // Maps an encoding code to a fixed maximum in bytes per second. Codes 6 and 18 share a
            // value, and any unlisted code throws IllegalArgumentException.
            return when (encoding) {
                5 -> 80000
                6, 18 -> 768000
                7 -> 192000
                8 -> 2250000
                9 -> 40000
                10 -> 100000
                11 -> 16000
                12 -> 7000
                14 -> 3062500
                15 -> 8000
                16 -> 256000
                17 -> 336000
                20 -> 63750
                else -> throw IllegalArgumentException()
            }
        }

        @JvmStatic
        @Throws(zzcf::class)
        fun checkState(message: String, expression: Boolean) {
            if (!expression) {
                // The exception comes from zzcf.a with the message and a null second argument.
                throw zzcf.a(message, null)
            }
        }

        @JvmStatic
        fun readUnsignedInt(byteBuffer: ByteBuffer): Long {
            // Unlike the fixed-point readers, this read uses the buffer's configured byte order. A
            // negative int gets 2^32 added, so all bits set reads as -1 and becomes 4294967295.
            val value = byteBuffer.int.toLong()
            return if (value < 0L) value + 4294967296L else value
        }

        @JvmStatic
        fun readUnsignedLong(byteBuffer: ByteBuffer): Long {
            // The first four bytes form the high word. If its top bit is set, shifting it left 32
            // gives a negative long, which throws; otherwise the second word is added as the low
            // part.
            val high = readUnsignedInt(byteBuffer) shl 32
            if (high < 0L) {
                throw RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt")
            }
            return readUnsignedInt(byteBuffer) + high
        }
    }

    override fun a_7(): Any {
        // This value is discarded; the result comes from p9_2.z.a().d0().
        u1_2.a_5
        return p9_2.z.a().d0()
    }

    override fun i(obj: Any?): Any {
        // Any argument that is not an x_2, null included, fails with ClassCastException.
        return (obj as x_2).j()
    }

    override fun b(corruptionException: CorruptionException): Any {
        // The corruption exception is rethrown unchanged, so no replacement value is ever
        // returned.
        throw corruptionException
    }

    /**
     * Both c and y accept their argument and do nothing.
     */
    override fun c(activity: Activity?) {
    }

    /**
     * Casts to if0 and calls r; a null or an argument of another type fails the cast.
     */
    override fun g(obj: Any?) {
        (obj as if0).r()
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun h(algorithm: String, provider: Provider?): Any {
        // With no provider, the platform's provider search picks the Mac implementation; otherwise
        // the given provider must supply the algorithm. NoSuchAlgorithmException propagates in
        // both cases.
        return if (provider == null) {
            Mac.getInstance(algorithm)
        } else {
            Mac.getInstance(algorithm, provider)
        }
    }

    /**
     * v, w and x each throw UnsupportedOperationException on every call.
     */
    override fun v() {
        throw UnsupportedOperationException()
    }

    override fun w(value: g1_2) {
        throw UnsupportedOperationException()
    }

    override fun x(first: Int, second: Int): l1_2 {
        throw UnsupportedOperationException()
    }

    override fun y(throwable: Throwable?) {
    }
}
