/*
 * Robolectric tests that pin down CameraTaskDispatcher, whose behaviour is chosen by the int
 * passed as its second constructor argument together with its first and third arguments. Each test
 * builds real collaborators, drives one dispatcher method and checks the effects. Those effects
 * include rows in an in-memory EventStore, completers and their labels, objects changed on the
 * main looper, and values read from the Application and its package manager. Tests that need
 * posted or delayed work call idle so that the main looper actually runs it.
 */
package app.camera.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import androidx.camera.core.impl.*;
import camera.*;
import capture.*;
import common.*;
import completer.Completer;
import components.ServiceLocator;
import eventstore.*;
import events.EventPriority;
import future.FutureResult;
import futures.Futures;
import imaging.OutputFormat;
import internal.*;
import io.flutter.view.TextureRegistry;
import messaging.*;
import notifications.*;
import processing.*;
import registry.ComponentEntry;
import shared.*;
import state.CallState;
import tasks.TaskResult;
import transport.TransportTarget;
import upload.EventUploader;
import util.MainExecutors;
import video.StreamUpdateListener;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

@RunWith(RobolectricTestRunner.class)
public class CameraTaskDispatcherTest {
    /**
     * The tag key StreamUpdateListener reads; resolve10 also expects it in the completer label.
     */
    private static final String STREAM = "androidx.camera.video.VideoCapture.streamUpdate";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A null database name keeps the data in memory, and JUnit builds a new instance per test, so
     * every test starts with empty tables.
     */
    private final EventStore store = new EventStore(app, null, new StoreConfig());
    private final SQLiteDatabase db = store.getDatabase();
    private final ServiceLocator locator = new ServiceLocator();

    {
        // The type 20 factories look the Context up here; create_runsFactoryInsideTraceSection
        // shows that an empty locator makes them throw.
        locator.instances.put(Context.class, app);
        // The batch limit that applyTo_fillsBatchByPriorityWithMetadata relies on.
        store.config.loadBatchSize = 4;
    }

    /**
     * Inserts an event row for backend "b" and returns its id; extras may be null, which stores
     * NULL.
     */
    private long insert(EventPriority priority, String extras, String... metadata) {
        ContentValues event = new ContentValues();
        event.put("backend_name", "b");
        event.put("priority", priority.ordinal());
        event.put("extras", extras);
        long id = db.insert("events", null, event);
        // metadata holds name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException
        // at the last name.
        for (int i = 0; i < metadata.length; i += 2) {
            db.execSQL("INSERT INTO event_metadata VALUES (?, ?, ?)", new Object[]{id, metadata[i], metadata[i + 1]});
        }
        return id;
    }

    /**
     * Returns the value on success, otherwise the exception's cause, which unwraps
     * ExecutionException to the original failure; an exception without a cause gives null.
     */
    private static Object failure(FutureResult future) {
        try {
            return future.get();
        } catch (Exception e) {
            return e.getCause();
        }
    }

    /**
     * Advances the main looper clock by millis and runs every task that falls due; idle(0) runs
     * only what is already posted.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * With a batch of 4 and target ("b", DEFAULT, no extras), the two DEFAULT rows come first by
     * id, then the two oldest VERY_LOW rows fill the rest. The row with extras "x" never matches,
     * and the last VERY_LOW and HIGHEST rows don't fit. Each event carries its event_metadata rows
     * as a map, empty when it has none.
     */
    @Test
    public void applyTo_fillsBatchByPriorityWithMetadata() {
        long first = insert(EventPriority.VERY_LOW, null, "k", "v");
        long second = insert(EventPriority.DEFAULT, null, "a", "1", "b", "2");
        insert(EventPriority.DEFAULT, "x");
        long third = insert(EventPriority.DEFAULT, null);
        long fourth = insert(EventPriority.VERY_LOW, null);
        insert(EventPriority.VERY_LOW, null);
        insert(EventPriority.HIGHEST, null);
        TransportTarget target = new TransportTarget("b", EventPriority.DEFAULT, null);
        List<PersistedEvent> batch = (List) new CameraTaskDispatcher(store, 0, target).applyTo(db);
        assertArrayEquals(new long[]{second, third, first, fourth}, batch.stream().mapToLong(e -> e.id).toArray());
        assertEquals(List.of(Map.of("a", "1", "b", "2"), Map.of(), Map.of("k", "v"), Map.of()),
                batch.stream().map(e -> e.event.metadata).toList());
    }

    /**
     * Type 5 with an EventUploader deletes exactly the listed events, by id, from its eventStore
     * and leaves the other row. An empty list returns null even though the uploader's store is
     * null.
     */
    @Test
    public void execute5_deletesOnlyGivenEvents() {
        long kept = insert(EventPriority.DEFAULT, null);
        List<PersistedEvent> gone = List.of(new PersistedEvent(insert(EventPriority.DEFAULT, null), null, null));
        new CameraTaskDispatcher(new EventUploader(store, null), 5, gone).execute();
        assertEquals("" + kept, DatabaseUtils.stringForQuery(db, "SELECT group_concat(_id) FROM events", null));
        assertNull(new CameraTaskDispatcher(new EventUploader(null, null), 5, List.of()).execute());
    }

    /**
     * Type 0 with an uploader and a source-to-count map records each count as dropped in the
     * metrics store. The second run adds to the existing row for "a", so "a" ends at 2 + 4 = 6
     * while "b" stays at 3.
     */
    @Test
    public void execute_addsDroppedCountsPerSource() {
        EventUploader uploader = new EventUploader(null, store);
        new CameraTaskDispatcher(uploader, 0, new HashMap<>(Map.of("a", 2, "b", 3))).execute();
        new CameraTaskDispatcher(uploader, 0, new HashMap<>(Map.of("a", 4))).execute();
        // The inner ORDER BY source keeps the concatenated order stable.
        assertEquals("a INVALID_PAYLOD 6,b INVALID_PAYLOD 3", DatabaseUtils.stringForQuery(db, "SELECT group_concat("
                + "source || ' ' || reason || ' ' || dropped_count) FROM (SELECT * FROM dropped_events ORDER BY source)", null));
    }

    /**
     * Type 1 resolve returns its label at once but completes only after the main looper runs.
     * After that, the runtime holds the Application and the completer yields null.
     */
    @Test
    public void resolve1_initialisesRuntimeOnItsExecutor() throws Exception {
        CameraRuntime runtime = new CameraRuntime();
        runtime.executor = MainExecutors.callbackExecutor();
        Completer completer = new Completer();
        // Passing a ContextWrapper checks that the application context, not the wrapper, is what
        // gets stored.
        assertEquals("CameraX initInternal", new CameraTaskDispatcher(runtime, 1, new ContextWrapper(app)).resolve(completer));
        assertFalse(completer.isDone());
        idle(0);
        assertSame(app, runtime.context);
        assertNull(completer.get());
    }

    /**
     * Type 3 labels the completer with the request's hashCode and hands the completer itself out
     * through the AtomicReference.
     */
    @Test
    public void resolve3_leavesCompleterInReference() {
        PendingSurface request = new PendingSurface(null, null);
        AtomicReference reference = new AtomicReference();
        Completer completer = new Completer();
        assertEquals("SurfaceRequest-surface-recreation(" + request.hashCode() + ")",
                new CameraTaskDispatcher(request, 3, reference).resolve(completer));
        assertSame(completer, reference.get());
    }

    /**
     * Type 10 registers a StreamUpdateListener at index 0 of builder.b.callbacks and labels the
     * completer with the key and its hashCode in hex.
     */
    @Test
    public void resolve10_completesOnTaggedCaptureResult() {
        E0_2 builder = new E0_2();
        Completer completer = new Completer();
        Object label = new CameraTaskDispatcher(null, 10, builder).resolve(completer);
        assertEquals(String.format("%s[0x%x]", STREAM, completer.hashCode()), label);
        StreamUpdateListener listener = (StreamUpdateListener) builder.b.callbacks.get(0);
        s0_2 other = new s0_2();
        // A tag of hashCode + 1 must be ignored and leave the completer pending.
        other.a.put(STREAM, completer.hashCode() + 1);
        listener.onCaptureCompleted(other);
        assertFalse(completer.isDone());
        // The second call, with builder.b.g, must complete the completer and leave the callbacks
        // list empty.
        listener.onCaptureCompleted(builder.b.g);
        assertTrue(completer.isDone() && builder.b.callbacks.isEmpty());
    }

    /**
     * Type 16 posts its work: flashOn stays false until the main looper runs, and after that the
     * completer sits in the reference.
     */
    @Test
    public void resolve16_turnsScreenFlashOnOnMainThread() {
        ScreenFlashControl flash = new ScreenFlashControl();
        flash.executor = MainExecutors.taskExecutor();
        AtomicReference reference = new AtomicReference();
        Completer completer = new Completer();
        assertEquals("OnScreenFlashStart", new CameraTaskDispatcher(flash, 16, reference).resolve(completer));
        assertFalse(flash.flashOn);
        idle(0);
        assertTrue(flash.flashOn);
        assertSame(completer, reference.get());
    }

    /**
     * Type 0 with a FocusMeteringControl sets the current action on the control's executor and
     * completes with that same action.
     */
    @Test
    public void resolve_startsFocusAndMetering() throws Exception {
        FocusMeteringControl focus = new FocusMeteringControl();
        focus.executor = MainExecutors.callbackExecutor();
        MeteringAction action = new MeteringAction();
        Completer completer = new Completer();
        assertEquals("startFocusAndMetering", new CameraTaskDispatcher(focus, 0, action).resolve(completer));
        idle(0);
        assertSame(action, focus.currentAction);
        assertSame(action, completer.get());
    }

    /**
     * Type 9 fails while the use case has no pipeline. Once pipeline.node holds a processor
     * handle, it takes a picture with JPEG quality 100 and the rotation 90 put into the first
     * config under S_2.i.
     */
    @Test
    public void apply9_takesPictureWithFirstConfig() throws Exception {
        CaptureCoordinator coordinator = new CaptureCoordinator();
        coordinator.owner = new ValueHolder();
        CaptureUseCase useCase = new CaptureUseCase();
        coordinator.owner.value = useCase;
        S_2 config = new S_2();
        CameraTaskDispatcher dispatcher = new CameraTaskDispatcher(coordinator, 9, new ArrayList<>(List.of(config)));
        // failure unwraps the ExecutionException, so this is the message of the original error.
        assertEquals("Failed to take picture: pipeline is not ready.", ((Exception) failure(dispatcher.apply(null))).getMessage());
        useCase.pipeline = TransportTarget.builder();
        useCase.pipeline.node = new ProcessorHandle(new ImageProcessor());
        config.b.a.put(S_2.i, 90);
        FutureResult future = dispatcher.apply(null);
        // Without running the posted work first, get would block the test thread forever.
        idle(0);
        CaptureEvent event = (CaptureEvent) future.get();
        assertEquals("100 90", event.jpegQuality + " " + event.rotation);
    }

    /**
     * Type 15 apply must call prepare, then the SessionCallback, then start, and return start's
     * own future, not a wrapper.
     */
    @Test
    public void apply15_preparesNotifiesThenStarts() {
        List<String> calls = new ArrayList<>();
        FutureResult started = Futures.immediateFuture(null);
        SessionStarter starter = new SessionStarter() {
            public void prepare() {
                calls.add("prepare");
            }

            public FutureResult start() {
                calls.add("start");
                return started;
            }
        };
        assertSame(started, new CameraTaskDispatcher(starter, 15, (SessionCallback) () -> calls.add("notify")).apply(null));
        assertEquals(List.of("prepare", "notify", "start"), calls);
    }

    /**
     * Type 17 waits at most 3000 ms for the given completer. Completing it at 2999 ms gives its
     * value. A completer that is never completed fails with TimeoutException exactly when the
     * clock reaches 3000 ms.
     */
    @Test
    public void apply17_waitsForScreenFlashAtMost3Seconds() throws Exception {
        ScreenFlashControl flash = new ScreenFlashControl();
        flash.executor = MainExecutors.taskExecutor();
        Completer lit = new Completer();
        FutureResult future = new CameraTaskDispatcher(flash, 17, lit).apply(null);
        idle(2999);
        // The first dispatch's timer still fires during the second half, but the completion that
        // arrived first already decided the result, so "lit" stays.
        lit.set("lit");
        idle(0);
        assertEquals("lit", future.get());
        FutureResult late = new CameraTaskDispatcher(flash, 17, new Completer()).apply(null);
        idle(2999);
        assertFalse(late.isDone());
        // This last millisecond brings the second dispatch to 3000 ms and fires its timeout.
        idle(1);
        assertTrue(failure(late) instanceof TimeoutException);
    }

    /**
     * Apply with a SyncCaptureSession checks the given surfaces against the dispatcher's list
     * [open, closed, open]. An empty list fails with IllegalArgumentException. A null at index 1
     * fails with a Z_2 whose surface is closed, the list's element at that index. A list without
     * nulls succeeds with that same list object.
     */
    @Test
    public void apply_checksSurfaces() throws Exception {
        a0_2 open = new a0_2();
        a0_2 closed = new a0_2();
        CameraTaskDispatcher dispatcher = new CameraTaskDispatcher(new SyncCaptureSession(), 0, new ArrayList<>(List.of(open, closed, open)));
        assertEquals("Unable to open capture session without surfaces",
                ((IllegalArgumentException) failure(dispatcher.apply(new ArrayList<>()))).getMessage());
        assertSame(closed, ((Z_2) failure(dispatcher.apply(Arrays.asList(open, null, null)))).surface);
        List<a0_2> surfaces = Arrays.asList(open, closed);
        assertSame(surfaces, dispatcher.apply(surfaces).get());
    }

    /**
     * Types 2 and 0 both pass their first argument, unchanged, to the k0_2 observer when a is
     * called, in call order.
     */
    @Test
    public void a_passesReportToObserver() {
        List<l0_2> seen = new ArrayList<>();
        ObservedState state = new ObservedState();
        CaptureEvent event = new CaptureEvent(OutputFormat.DEFAULT, 100, 0);
        new CameraTaskDispatcher(state, 2, (k0_2) seen::add).a(null);
        new CameraTaskDispatcher(event, 0, (k0_2) seen::add).a(null);
        assertEquals(List.of(state, event), seen);
    }

    /**
     * While processor.state is false, the update throws IllegalStateException. After that, a
     * camera transform switches captures to YUV and a plain update switches them back to DEFAULT.
     * Once outputFormat is already YUV, an update wanting YUV leaves captures at DEFAULT, because
     * ImageProcessor only takes outputFormat on reconfigure.
     */
    @Test
    public void onTransformationUpdate_reconfiguresOnFormatChange() {
        ImageProcessor processor = new ImageProcessor();
        processor.input = "input";
        PendingSurface request = new PendingSurface(new CameraInfo(true), null);
        CameraTaskDispatcher dispatcher = new CameraTaskDispatcher(new ProcessorHandle(processor), 0, request);
        TransformInfo transform = new TransformInfo();
        transform.hasCameraTransform = true;
        assertThrows(IllegalStateException.class, () -> dispatcher.onTransformationUpdate(transform));
        processor.state = true;
        dispatcher.onTransformationUpdate(transform);
        assertEquals(OutputFormat.YUV, processor.takePicture(100, 0).format);
        dispatcher.onTransformationUpdate(new TransformInfo());
        assertEquals(OutputFormat.DEFAULT, processor.takePicture(100, 0).format);
        processor.outputFormat = OutputFormat.YUV;
        dispatcher.onTransformationUpdate(transform);
        assertEquals(OutputFormat.DEFAULT, processor.takePicture(100, 0).format);
    }

    /**
     * Type 0 with a RequestDeduplicator returns the TaskResult unchanged and removes only key "a".
     */
    @Test
    public void then_removesOnlyItsKey() {
        RequestDeduplicator deduplicator = new RequestDeduplicator();
        deduplicator.pendingRequests.put("a", 1);
        deduplicator.pendingRequests.put("b", 2);
        TaskResult result = new TaskResult();
        assertSame(result, new CameraTaskDispatcher(deduplicator, 0, "a").then(result));
        assertEquals(Set.of("b"), deduplicator.pendingRequests.keySet());
    }

    /**
     * The producer gets a SurfaceCallback targeting the request and the request's 640x480 size,
     * and the request gets a non-null surface. The executor passed to provideSurface runs its task
     * on the main looper thread.
     */
    @Test
    public void onSurfaceRequested_givesSizedProducerSurface() {
        TextureRegistry.PlainSurfaceProducer producer = new TextureRegistry.PlainSurfaceProducer();
        List<Thread> threads = new ArrayList<>();
        PendingSurface request = new PendingSurface(null, new Size(640, 480)) {
            public void provideSurface(Surface surface, Executor executor, SurfaceResultCallback callback) {
                super.provideSurface(surface, executor, callback);
                // Records which thread the supplied executor runs tasks on.
                executor.execute(() -> threads.add(Thread.currentThread()));
            }
        };
        new CameraTaskDispatcher(null, 0, producer).onSurfaceRequested(request);
        idle(0);
        assertEquals(List.of(Looper.getMainLooper().getThread()), threads);
        assertSame(request, ((SurfaceCallback) producer.callback).target);
        assertEquals("640x480", producer.width + "x" + producer.height);
        assertNotNull(request.surface);
    }

    /**
     * The sink checks, at the moment it receives the request, that state.active is already false.
     */
    @Test
    public void onResult_clearsActiveBeforeSubmitting() {
        CallState state = new CallState();
        state.active = true;
        List<Boolean> seen = new ArrayList<>();
        FrameRequest request = new FrameRequest();
        new CameraTaskDispatcher(state, 0, (FrameSink) r -> seen.add(r == request && !state.active)).onResult(request);
        assertEquals(List.of(true), seen);
    }

    /**
     * Type 20 create with a ComponentHolder of the given type returns a LibraryVersion named
     * "lib"; only its version string differs between holder types.
     */
    private String version(int holderType) {
        return ((LibraryVersion) new CameraTaskDispatcher("lib", 20, new ComponentHolder(holderType)).create(locator)).version;
    }

    /**
     * Holder 12 reports targetSdkVersion as text and holder 13 reports minSdkVersion. Holder 14
     * reports the device type, empty when no type feature is set. Features are added cumulatively,
     * so each later one wins over the earlier ones: tv over watch over auto over embedded. Holder
     * 0 reports the installer package, empty when there is none, with spaces and slashes turned
     * into underscores.
     */
    @Test
    public void create20_reportsAppAndDeviceFacts() {
        app.getApplicationInfo().targetSdkVersion = 33;
        app.getApplicationInfo().minSdkVersion = 21;
        assertEquals("33", version(12));
        assertEquals("21", version(13));
        assertEquals("", version(14));
        for (String feature : new String[]{"embedded", "auto", "watch", "tv"}) {
            // Maps the short names onto the platform feature suffixes, so tv becomes television
            // and auto becomes automotive.
            shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type." + feature.replace("tv", "television").replace("auto", "automotive"), true);
            assertEquals(feature, version(14));
        }
        assertEquals("", version(0));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "store app/1");
        assertEquals("store_app_1", version(0));
    }

    /**
     * Type 0 with a ComponentEntry runs the entry's factory inside a trace section named by its
     * first argument. With an empty locator the factory throws NullPointerException, and the
     * section must still be closed.
     */
    @Test
    public void create_runsFactoryInsideTraceSection() {
        ComponentEntry entry = new ComponentEntry();
        entry.factory = new CameraTaskDispatcher("lib", 20, new ComponentHolder(12));
        assertEquals("lib", ((LibraryVersion) new CameraTaskDispatcher("section", 0, entry).create(locator)).name);
        CameraTaskDispatcher failing = new CameraTaskDispatcher("failing", 0, entry);
        assertThrows(NullPointerException.class, () -> failing.create(new ServiceLocator()));
        // No section may remain open, and both sections must have been recorded in order.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertEquals(List.of("section", "failing"), new ArrayList<>(ShadowTrace.getPreviousSections()));
    }

    /**
     * Type 0 with an IntentHandler hands its Intent to the handler when the task completes.
     */
    @Test
    public void onComplete_handsIntentToHandler() {
        Intent intent = new Intent("open");
        List<Intent> handled = new ArrayList<>();
        new CameraTaskDispatcher((IntentHandler) handled::add, 0, intent).onComplete(new TaskResult());
        assertEquals(List.of(intent), handled);
    }
}
