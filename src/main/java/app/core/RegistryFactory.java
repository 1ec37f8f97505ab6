/*
 * Creates a new com.bumptech.glide.h_2 registry and fills it from the pools and context held by
 * the builder. It pairs parser, decoder and factory objects with source and result classes. A few
 * objects are built once and reused across many pairs: one Downsampler, one GifBufferDecoder, the
 * parser list and the two byte transcoders. A change to any of them affects every pair that holds
 * it. Some branches depend on the SDK level, on an experiments map, and on whether
 * Build.FINGERPRINT is exactly "robolectric".
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import app.bitmap.BitmapDecoderAdapter;
import app.bitmap.BitmapEncoder;
import app.bitmap.DefaultHeaderParser;
import app.bitmap.Downsampler;
import app.bitmap.DownsamplerDecoder;
import app.bitmap.ExifHeaderParser;
import app.bitmap.GifFrameDecoder;
import app.bitmap.PassThroughDecoder;
import app.bitmap.PlatformBitmapDecoder;
import app.bitmap.VideoFrameDecoder;
import app.decode.ResourceDecoder;
import app.drawable.AnimatedDecoder;
import app.drawable.ResourceDrawableDecoder;
import app.gif.GifBufferDecoder;
import app.gif.GifDrawableRef;
import app.gif.GifStreamDecoder;
import app.gifdecoder.GifDecoder;
import app.init.FacebookInitializer;
import app.loader.ContextLoaderFactory;
import app.mediastore.MediaStoreLoaderFactory;
import app.model.ContentUriLoader;
import app.model.FileLoaderFactory;
import app.model.LoaderFactory;
import d5.ObjectWrapper;
import app.model.RemoteUrl;
import app.model.ResourceBackedFactory;
import app.model.ResourceIdLoader;
import app.parser.ParserRegistry;
import app.pool.ArrayPool;
import app.pool.BitmapPool;
import app.ui.CallbackAdapter;
import app.ui.actions.UiActionHandler;
import app.util.AppHelper;
import app.util2.AppFeatureHelper;
import transport.scheduling.GifBytesTranscoder;
import transport.scheduling.UploadJobScheduler;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public abstract class RegistryFactory {
    /**
     * builder supplies the BitmapPool in d, the ArrayPool in p and the context in i. registrations
     * must be empty for the method to return at all.
     */
    public static com.bumptech.glide.h_2 createRegistry(com.bumptech.glide.b_2 builder, ArrayList registrations) {
        BitmapPool bitmapPool = builder.d;
        ArrayPool arrayPool = builder.p;
        com.bumptech.glide.e_2 glideContext = builder.i;
        Context appContext = glideContext.getApplicationContext();
        CallbackAdapter glideExperiments = glideContext.h;
        com.bumptech.glide.h_2 registry = new com.bumptech.glide.h_2();
        DefaultHeaderParser defaultParser = new DefaultHeaderParser();
        // The default parser is added straight to the parser list under its lock
        ParserRegistry parserRegistry = registry.g;
        // Locking on parserRegistry keeps this add from overlapping any other code that
        // synchronizes on the same object.
        synchronized (parserRegistry) {
            parserRegistry.parsers.add(defaultParser);
        }
        // On API 27 and above ExifHeaderParser is added too. Both parser additions happen before
        // the registry.f() calls below.
        if (Build.VERSION.SDK_INT >= 27) {
            registry.k(new ExifHeaderParser());
        }
        Resources resources = appContext.getResources();
        // imageParsers is fetched once and shared by the GIF decoder, the API 28 animation
        // decoders and GifStreamDecoder. Downsampler receives its own registry.f() result.
        ArrayList imageParsers = registry.f();
        GifBufferDecoder gifDecoder = new GifBufferDecoder(appContext, imageParsers, bitmapPool, arrayPool);
        // This VideoFrameDecoder serves ParcelFileDescriptor sources, directly for Bitmap and
        // wrapped for BitmapDrawable.
        VideoFrameDecoder fileDescriptorVideoDecoder = new VideoFrameDecoder(bitmapPool, new FacebookInitializer(11));
        // One Downsampler backs the fallback ByteBuffer and InputStream decoders and the
        // ParcelFileDescriptor DownsamplerDecoder, so they all share its display metrics and
        // pools.
        Downsampler downsampler = new Downsampler(registry.f(), resources.getDisplayMetrics(), bitmapPool, arrayPool);
        ResourceDecoder videoDecoder;
        ResourceDecoder streamVideoDecoder;
        // videoDecoder is used for ByteBuffer sources and streamVideoDecoder for InputStream
        // sources. The PlatformBitmapDecoder pair is chosen only when the SDK is 28 or higher and
        // glideExperiments.target has c_2.class as a key. For example, SDK 29 without that key
        // still takes the Downsampler branch.
        if (Build.VERSION.SDK_INT >= 28 && ((Map) glideExperiments.target).containsKey(com.bumptech.glide.c_2.class)) {
            streamVideoDecoder = new PlatformBitmapDecoder(1);
            videoDecoder = new PlatformBitmapDecoder(0);
        } else {
            videoDecoder = new DownsamplerDecoder(downsampler, 0);
            streamVideoDecoder = new BitmapDecoderAdapter(2, downsampler, arrayPool);
        }
        // On API 28 and above, InputStream and ByteBuffer also get Drawable decoders under
        // "Animation", registered before any Bitmap entry.
        if (Build.VERSION.SDK_INT >= 28) {
            registry.d("Animation", InputStream.class, Drawable.class, new AnimatedDecoder(new com.google.android.gms.internal.measurement.f3_2(18, imageParsers, arrayPool), 1));
            registry.d("Animation", ByteBuffer.class, Drawable.class, new AnimatedDecoder(new com.google.android.gms.internal.measurement.f3_2(18, imageParsers, arrayPool), 0));
        }
        ResourceDrawableDecoder vectorDecoder = new ResourceDrawableDecoder(appContext);
        BitmapEncoder bitmapEncoder = new BitmapEncoder(arrayPool);
        // Each transcoder is used twice: alone for its own source type, and together inside
        // UploadJobScheduler for Drawable to byte[].
        androidx.appcompat.app.k_2 vectorDrawableTranscoder = new androidx.appcompat.app.k_2(7);
        GifBytesTranscoder gifTranscoder = new GifBytesTranscoder(1);
        ContentResolver contentResolver = appContext.getContentResolver();
        // The InputStream object here holds arrayPool; the ByteBuffer one takes only the variant
        // number.
        registry.b(ByteBuffer.class, new LoaderFactory(5));
        registry.b(InputStream.class, new ObjectWrapper(arrayPool, 1));

        // These are the decoder instances chosen above, and the BitmapDrawable pairs below wrap
        // the same ones with resources, so both results decode through one instance per source.
        registry.d("Bitmap", ByteBuffer.class, Bitmap.class, videoDecoder);
        registry.d("Bitmap", InputStream.class, Bitmap.class, streamVideoDecoder);
        // When Build.FINGERPRINT is exactly "robolectric" this DownsamplerDecoder is skipped,
        // which leaves only the VideoFrameDecoder for ParcelFileDescriptor to Bitmap.
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            registry.d("Bitmap", ParcelFileDescriptor.class, Bitmap.class, new DownsamplerDecoder(downsampler, 1));
        }

        // AssetFileDescriptor gets its own VideoFrameDecoder built with AppHelper(10), separate
        // from the ParcelFileDescriptor instance.
        registry.d("Bitmap", AssetFileDescriptor.class, Bitmap.class, new VideoFrameDecoder(bitmapPool, new AppHelper(10)));
        registry.d("Bitmap", ParcelFileDescriptor.class, Bitmap.class, fileDescriptorVideoDecoder);
        // Bitmap, GifDecoder, File, Uri and Drawable are each registered with
        // LoaderFactory.IDENTITY, with the same class as both source and result.
        registry.a(Bitmap.class, Bitmap.class, LoaderFactory.IDENTITY);
        registry.d("Bitmap", Bitmap.class, Bitmap.class, new PassThroughDecoder(0));
        registry.c(Bitmap.class, bitmapEncoder);

        registry.d("BitmapDrawable", ByteBuffer.class, BitmapDrawable.class, new BitmapDecoderAdapter(resources, videoDecoder));
        registry.d("BitmapDrawable", InputStream.class, BitmapDrawable.class, new BitmapDecoderAdapter(resources, streamVideoDecoder));
        registry.d("BitmapDrawable", ParcelFileDescriptor.class, BitmapDrawable.class, new BitmapDecoderAdapter(resources, fileDescriptorVideoDecoder));
        // This object holds bitmapPool and the same bitmapEncoder instance that was registered for
        // Bitmap.
        registry.c(BitmapDrawable.class, new com.google.android.gms.internal.measurement.f3_2(17, bitmapPool, bitmapEncoder));

        // gifDecoder handles ByteBuffer directly and is wrapped by GifStreamDecoder for
        // InputStream, so both GIF paths share one decoder and one parser list.
        registry.d("Animation", InputStream.class, GifDrawableRef.class, new GifStreamDecoder(imageParsers, gifDecoder, arrayPool));
        registry.d("Animation", ByteBuffer.class, GifDrawableRef.class, gifDecoder);
        registry.c(GifDrawableRef.class, new AppFeatureHelper(12));
        registry.a(GifDecoder.class, GifDecoder.class, LoaderFactory.IDENTITY);

        registry.d("Bitmap", GifDecoder.class, Bitmap.class, new GifFrameDecoder(bitmapPool));
        // vectorDecoder serves Uri to Drawable and, wrapped with bitmapPool, Uri to Bitmap.
        registry.d("legacy_append", Uri.class, Drawable.class, vectorDecoder);
        registry.d("legacy_append", Uri.class, Bitmap.class, new BitmapDecoderAdapter(1, vectorDecoder, bitmapPool));

        // h_2(2) is passed before the File registrations and h_2(1) after them. The second one is
        // skipped under "robolectric".
        registry.i(new com.bumptech.glide.load.data.h_2(2));
        registry.a(File.class, ByteBuffer.class, new LoaderFactory(6));
        // The File to InputStream and File to ParcelFileDescriptor factories both wrap
        // FileLoaderFactory and differ only in the inner LoaderFactory variant, 9 or 8.
        registry.a(File.class, InputStream.class, new FileLoaderFactory(new LoaderFactory(9)));
        registry.d("legacy_append", File.class, File.class, new PassThroughDecoder(2));
        registry.a(File.class, ParcelFileDescriptor.class, new FileLoaderFactory(new LoaderFactory(8)));
        registry.a(File.class, File.class, LoaderFactory.IDENTITY);
        registry.i(new com.bumptech.glide.load.data.m_2(arrayPool));
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            registry.i(new com.bumptech.glide.load.data.h_2(1));
        }

        androidx.emoji2.text.o_2 emojiStreamLoader = new androidx.emoji2.text.o_2(appContext, 2, false);
        androidx.emoji2.text.o_2 emojiFileDescriptorLoader = new androidx.emoji2.text.o_2(appContext, 1, false);
        ContextLoaderFactory drawableLoader = new ContextLoaderFactory(appContext, 2);
        // Each int-keyed factory is registered for both Integer.TYPE (int.class) and
        // Integer.class, so primitive and boxed models reach the same instance. For example,
        // emojiStreamLoader covers both int and Integer to InputStream.
        registry.a(Integer.TYPE, InputStream.class, emojiStreamLoader);
        registry.a(Integer.class, InputStream.class, emojiStreamLoader);
        registry.a(Integer.TYPE, AssetFileDescriptor.class, emojiFileDescriptorLoader);
        registry.a(Integer.class, AssetFileDescriptor.class, emojiFileDescriptorLoader);
        registry.a(Integer.TYPE, Drawable.class, drawableLoader);
        registry.a(Integer.class, Drawable.class, drawableLoader);
        registry.a(Uri.class, InputStream.class, new androidx.emoji2.text.o_2(appContext, 3, false));
        registry.a(Uri.class, AssetFileDescriptor.class, new ContextLoaderFactory(appContext, 4));
        // These three resource-backed instances are likewise shared between the boxed and
        // primitive pairs, for Uri, AssetFileDescriptor and InputStream results.
        ResourceIdLoader uriIdentityLoader = new ResourceIdLoader(resources, 1);
        ResourceIdLoader fileDescriptorIdentityLoader = new ResourceIdLoader(resources, 0);
        ResourceBackedFactory inputStreamIdentityLoader = new ResourceBackedFactory(resources);
        registry.a(Integer.class, Uri.class, uriIdentityLoader);
        registry.a(Integer.TYPE, Uri.class, uriIdentityLoader);
        registry.a(Integer.class, AssetFileDescriptor.class, fileDescriptorIdentityLoader);
        registry.a(Integer.TYPE, AssetFileDescriptor.class, fileDescriptorIdentityLoader);
        registry.a(Integer.class, InputStream.class, inputStreamIdentityLoader);
        registry.a(Integer.TYPE, InputStream.class, inputStreamIdentityLoader);
        registry.a(String.class, InputStream.class, new ObjectWrapper(0));
        registry.a(Uri.class, InputStream.class, new ObjectWrapper(0));
        registry.a(String.class, InputStream.class, new LoaderFactory(13));
        registry.a(String.class, ParcelFileDescriptor.class, new LoaderFactory(12));
        registry.a(String.class, AssetFileDescriptor.class, new LoaderFactory(11));
        // Uri to InputStream receives many registrations in this run of calls. Moving any one of
        // them changes its place in the sequence for that pair.
        registry.a(Uri.class, InputStream.class, new com.google.android.play.core.integrity.c_2(appContext.getAssets(), 1));
        registry.a(Uri.class, AssetFileDescriptor.class, new UiActionHandler(appContext.getAssets(), 29));
        registry.a(Uri.class, InputStream.class, new androidx.emoji2.text.o_2(appContext, 5, false));
        registry.a(Uri.class, InputStream.class, new ContextLoaderFactory(appContext, 5));
        // MediaStoreLoaderFactory entries exist only on API 29 and above, and sit between the
        // context-based and the ContentResolver-based Uri registrations.
        if (Build.VERSION.SDK_INT >= 29) {
            registry.a(Uri.class, InputStream.class, new MediaStoreLoaderFactory(appContext, InputStream.class));
            registry.a(Uri.class, ParcelFileDescriptor.class, new MediaStoreLoaderFactory(appContext, ParcelFileDescriptor.class));
        }
        // The single contentResolver backs the InputStream, ParcelFileDescriptor and
        // AssetFileDescriptor registrations for Uri.
        registry.a(Uri.class, InputStream.class, new ContentUriLoader(contentResolver, 1));
        registry.a(Uri.class, ParcelFileDescriptor.class, new ObjectWrapper(contentResolver, 2));
        registry.a(Uri.class, AssetFileDescriptor.class, new ContentUriLoader(contentResolver, 0));
        registry.a(Uri.class, InputStream.class, new LoaderFactory(14));
        registry.a(URL.class, InputStream.class, new AppFeatureHelper(9));
        registry.a(Uri.class, File.class, new ContextLoaderFactory(appContext, 3));
        registry.a(RemoteUrl.class, InputStream.class, new ObjectWrapper(7));
        registry.a(byte[].class, ByteBuffer.class, new LoaderFactory(2));
        registry.a(byte[].class, InputStream.class, new LoaderFactory(4));
        registry.a(Uri.class, Uri.class, LoaderFactory.IDENTITY);
        registry.a(Drawable.class, Drawable.class, LoaderFactory.IDENTITY);
        registry.d("legacy_append", Drawable.class, Drawable.class, new PassThroughDecoder(1));
        // Bitmap to BitmapDrawable uses resources; the three byte[] results reuse the two
        // transcoders made earlier.
        registry.j(Bitmap.class, BitmapDrawable.class, new ResourceBackedFactory(resources));
        registry.j(Bitmap.class, byte[].class, vectorDrawableTranscoder);
        registry.j(Drawable.class, byte[].class, new UploadJobScheduler(bitmapPool, vectorDrawableTranscoder, gifTranscoder));
        registry.j(GifDrawableRef.class, byte[].class, gifTranscoder);

        // Below API 23, ByteBuffer gets no VideoFrameDecoder. From API 23 one instance serves both
        // Bitmap and, wrapped with resources, BitmapDrawable.
        if (Build.VERSION.SDK_INT >= 23) {
            VideoFrameDecoder byteBufferVideoDecoder = new VideoFrameDecoder(bitmapPool, new AppFeatureHelper(10));
            registry.d("legacy_append", ByteBuffer.class, Bitmap.class, byteBufferVideoDecoder);
            registry.d("legacy_append", ByteBuffer.class, BitmapDrawable.class, new BitmapDecoderAdapter(resources, byteBufferVideoDecoder));
        }
        // Any element in registrations makes the method throw the value from
        // androidx.activity.b_2.m(iterator), so only an empty list yields the registry.
        Iterator iterator = registrations.iterator();
        if (iterator.hasNext()) {
            throw androidx.activity.b_2.m(iterator);
        }
        return registry;
    }
}
