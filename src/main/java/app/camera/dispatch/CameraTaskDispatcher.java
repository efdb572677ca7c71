/*
 * One class serves as a callback for many interfaces at once, and the int type picked at
 * construction selects which branch runs. primary and secondary hold the two captured values that
 * each branch casts to what it needs. The branches cover several jobs: loading persisted events
 * with their metadata from SQLite, deleting uploaded event rows or recording dropped counts,
 * building component instances, handing a Flutter surface to a camera surface request, starting
 * camera work bound to a completer, and chaining future results. An instance is built with a type
 * and operands that match the interface method its caller will invoke; a mismatch fails at the
 * first cast with ClassCastException.
 */
package app.camera.dispatch;

import camera.CameraRuntime;
import camera.InitTask;
import camera.MeteringAction;
import camera.ObservedState;
import camera.PendingSurface;
import camera.SessionCallback;
import camera.SurfaceProvider;
import camera.TransformInfo;
import camera.TransformationListener;

import capture.CaptureCoordinator;
import capture.CaptureUseCase;

import common.LibraryVersion;
import common.SurfaceCallback;

import completer.Completer;
import completer.PendingResult;
import completer.ValueProvider;

import components.ServiceLocator;

import eventstore.DatabaseFunction;
import eventstore.EventStore;
import eventstore.Metadata;
import eventstore.PersistedEvent;
import eventstore.StoreConfig;

import events.EventPriority;

import executor.TaskExecutor;

import future.FutureResult;

import futures.AsyncTransform;
import futures.CompletedFuture;
import futures.Futures;
import futures.TimeoutResolver;

import imaging.Checks;
import imaging.OutputFormat;

import internal.EventRecordBuilder;
import internal.FocusMeteringControl;
import internal.ScreenFlashControl;
import internal.SessionStarter;
import internal.SyncCaptureSession;

import logging.Logger;

import messaging.FrameRequest;
import messaging.FrameSink;

import metrics.DropReason;

import notifications.IntentHandler;
import notifications.RequestDeduplicator;

import processing.CaptureResolver;
import processing.ImageProcessor;
import processing.ProcessorHandle;
import processing.SurfaceResultCallback;

import registry.ComponentEntry;
import registry.InstanceFactory;

import runnables.DispatchRunnable;

import shared.CaptureEvent;
import shared.ComponentHolder;
import shared.PipelineBuilder;

import state.CallState;

import synchronization.GuardedWork;

import tasks.CompletionListener;
import tasks.ResultContinuation;
import tasks.TaskResult;

import transport.TransportTarget;

import upload.EventUploader;

import util.MainExecutors;
import util.Tasks;

import video.StreamUpdateListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.impl.E0_2;
import androidx.camera.core.impl.S_2;
import androidx.camera.core.impl.Z_2;
import androidx.camera.core.impl.a0_2;
import androidx.camera.core.impl.e_2;
import androidx.camera.core.impl.k0_2;
import androidx.camera.core.impl.l0_2;
import androidx.camera.core.impl.s0_2;
import androidx.camera.core.impl.w0_2;

import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Callback shared by several call sites; {@code type} selects which behaviour a method runs.
 */
public final class CameraTaskDispatcher
        implements ValueProvider,
        k0_2,
        GuardedWork,
        DatabaseFunction,
        TransformationListener,
        AsyncTransform,
        SurfaceProvider,
        CompletionListener,
        ResultContinuation,
        InstanceFactory {

    /**
     * Only a, execute, create, resolve and apply switch on this code; the other callback methods
     * ignore it. Each of those switches sends any unlisted value to its default branch.
     */
    public final int type;

    /**
     * The runtime types of these operands depend on type and on which callback method is called,
     * and every method casts them without checking.
     */
    public final Object primary;
    public final Object secondary;

    /**
     * The arguments come in the order primary, type, secondary, which differs from the order the
     * fields are declared in.
     */
    public CameraTaskDispatcher(Object primary, int type, Object secondary) {
        this.type = type;
        this.primary = primary;
        this.secondary = secondary;
    }
    /**
     * The report argument is never read; both branches pass the value in primary to the k0_2
     * listener held in secondary. Case 2 treats primary as an ObservedState, and every other type
     * treats it as a CaptureEvent.
     */
    @Override
    public void a(l0_2 report){

        switch (type){
            case 2:{
                ObservedState state = (ObservedState)primary;

                k0_2 listener = (k0_2) secondary;

                listener.a(state);
            };break;
            default:{
                CaptureEvent event = (CaptureEvent)primary;

                k0_2 listener = (k0_2) secondary;

                listener.a(event);

            };
        }
    }

    /**
     * The database is filled up to loadBatchSize events, starting with the target's own priority
     * and then the other priorities in enum order. Each event's metadata rows are then attached to
     * it. For example, with a batch size of 100, if the target priority yields 60 events, the next
     * priority may add at most 40; once the list reaches 100 the loop stops.
     */
    @Override
    public Object applyTo(Object obj) {
        SQLiteDatabase readableDatabase = (SQLiteDatabase) obj;
        EventStore store = (EventStore) primary;
        StoreConfig config = store.config;
        int limit = config.loadBatchSize;
        TransportTarget target = (TransportTarget) secondary;
        ArrayList events = store.loadEvents(readableDatabase, target, limit);
        // The target's own priority is skipped because its events were already loaded above.
        for (EventPriority priority : EventPriority.values()) {
            if (priority != target.priority) {
                // This is recomputed on each pass because events grows after every addAll.
                int remaining = config.loadBatchSize - events.size();

                if (remaining <= 0) {
                    break;
                }
                // The query target keeps the original backend name and extras and changes only the
                // priority.
                PipelineBuilder builder = TransportTarget.builder();
                builder.setBackendName(target.backendName);

                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                builder.priority = priority;

                builder.extras = target.extras;
                events.addAll(store.loadEvents(readableDatabase, builder.build(), remaining));

            }
        }
        HashMap hashMap = new HashMap();
        // Commas are placed only between ids, so ids 4 and 7 give the clause event_id IN (4,7).
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int index = 0; index < events.size(); index++) {
            sb.append(((PersistedEvent) events.get(index)).id);
            if (index < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        // The columns are read by position, so getLong(0), getString(1) and getString(2) depend on
        // this array keeping the order event_id, name, value.
        Cursor query = readableDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        // The finally block closes the cursor even when reading a row throws.
        try {
            while (query.moveToNext()) {
                long rowEventId = query.getLong(0);
                // Rows are grouped by event id, so several metadata rows for one event end up in
                // one set.
                Set set = (Set) hashMap.get(rowEventId);
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(rowEventId, set);
                }
                set.add(new Metadata(query.getString(1), query.getString(2)));
            }
        } finally {
            query.close();
        }
        // listIterator.set replaces each entry in place, so the list keeps its order and events
        // without metadata stay unchanged.
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            PersistedEvent persisted = (PersistedEvent) listIterator.next();
            if (hashMap.containsKey(persisted.id)) {
                EventRecordBuilder recordBuilder = persisted.event.toBuilder();
                long eventId = persisted.id;
                for (Metadata metadata : (Set<Metadata>) hashMap.get(eventId)) {
                    recordBuilder.addMetadata(metadata.name, metadata.value);
                }
                // The id and target are carried over, and only the event payload is replaced by
                // the rebuilt one that includes the metadata.
                listIterator.set(new PersistedEvent(eventId, persisted.target, recordBuilder.build()));
            }
        }
        return events;

    }

    /**
     * YUV is chosen only when both the pending surface's camera has a transform and the update
     * reports a camera transform; every other combination falls back to DEFAULT.
     */
    @Override
    public void onTransformationUpdate(TransformInfo info) {
        ProcessorHandle handle = (ProcessorHandle) primary;

        OutputFormat format = OutputFormat.DEFAULT;
        if (((PendingSurface) secondary).camera.hasTransform() && info.hasCameraTransform) {
            format = OutputFormat.YUV;
        }
        ImageProcessor processor = handle.processor;

        Checks.checkState(processor.state, true);
        Checks.checkNotNull(processor.input);
        // The processor is reconfigured only when the format actually changes, so repeated
        // identical updates do no work.
        if (processor.outputFormat != format) {
            processor.outputFormat = format;
            processor.reconfigure(processor.options);
        }
    }

    /**
     * The request key is removed from pendingRequests while holding the deduplicator's lock. The
     * task result is returned unchanged, so the next step in the chain sees the same outcome.
     */
    @Override
    public Object then(TaskResult result) {

         RequestDeduplicator deduplicator = (RequestDeduplicator)primary;
         String str = (String) secondary;

        synchronized (deduplicator) {
            deduplicator.pendingRequests.remove(str);
            return result;
        }
    }

    /**
     * Case 5 deletes the events whose ids come from secondary. Every other type records drop
     * counts from a map of names to counts.
     */
    @Override
    public Object execute() {

        switch (type){
            case 5:{

                EventUploader uploader = (EventUploader) primary;
                EventStore dbHelper = uploader.eventStore;

                Iterable iterable = (Iterable) secondary;

                // The delete runs only when there is at least one id, so no statement is compiled
                // for an empty id list.
                if (iterable.iterator().hasNext()) {
                    String string = "DELETE FROM events WHERE _id in " + EventStore.toIdList(iterable);

                    dbHelper.getDatabase().compileStatement(string).execute();
                }
                return null;
            }
            default:{
               EventUploader uploader = (EventUploader) primary;
                // Each map entry holds a String key and an Integer count; an entry like "x" to 3
                // becomes recordDropped(3, INVALID_PAYLOD, "x").
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) secondary).entrySet()) {
                    long count = ((Integer) entry.getValue()).intValue();
                    DropReason reason = DropReason.INVALID_PAYLOD;
                    String str = (String) entry.getKey();
                    EventStore store = uploader.metricsRecorder;
                    store.recordDropped(count, reason, str);
                }
                return null;

            }
        }

    }

    /**
     * The callback is registered and the producer is resized to the requested resolution before
     * getSurface is called. That way the surface passed to provideSurface matches the request's
     * size.
     */
    @Override
    public void onSurfaceRequested(PendingSurface request) {

        TextureRegistry.SurfaceProducer surfaceProducer = (TextureRegistry.SurfaceProducer) secondary;
        surfaceProducer.setCallback(new SurfaceCallback(21, request));
        Size resolution = request.resolution;
        surfaceProducer.setSize(resolution.getWidth(), resolution.getHeight());
        Surface surface = surfaceProducer.getSurface();
        request.provideSurface(surface, MainExecutors.callbackExecutor(), new SurfaceResultCallback(3, surface));
    }

    /**
     * The call state is marked inactive before the request is submitted to the sink.
     */
    public void onResult(FrameRequest request) {

        CallState callState = (CallState)primary;
        FrameSink sink = (FrameSink)secondary;

        callState.active = false;

        sink.submit(request);
    }

    /**
     * Case 20 builds a LibraryVersion whose name comes from primary and whose value depends on the
     * holder's type. Every other type creates the entry's instance inside a trace section named by
     * primary.
     */
    @Override
    public Object create(ServiceLocator serviceLocator) {
        switch (type){
            case 20:{

                Context context = (Context)serviceLocator.get(Context.class);
                String str;

                // Holder type 12 reports the target SDK, 13 reports the minimum SDK, and 14
                // reports the device kind. Any other type reports the installer package after it
                // has been passed through a.
                switch (((ComponentHolder)secondary).type) {
                    case 12:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            str = String.valueOf(applicationInfo.targetSdkVersion);
                        } else {
                            str = "";
                        }
                        break;
                    case 13:
                        str = "";
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        if (applicationInfo2 != null) {
                            // ApplicationInfo.minSdkVersion exists only from API level 24 (N), so
                            // older devices report an empty string.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                str = String.valueOf(applicationInfo2.minSdkVersion);
                            }
                        }
                        break;
                    case 14:
                        str = "";
                        int sdkInt = Build.VERSION.SDK_INT;
                        // The checks run in order and stop at the first match, so a device that
                        // reports both the television and the watch feature yields "tv". The
                        // automotive check needs API 23 or later and the embedded check needs API
                        // 26 or later; a device with none of these features yields "".
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            str = "tv";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            str = "watch";
                        } else if (sdkInt >= Build.VERSION_CODES.M && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            str = "auto";
                        } else if (sdkInt >= Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            str = "embedded";
                        }
                        break;
                    default:
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        // When no installer package is reported, the value is an empty string.
                        if (installerPackageName != null) {

                            str = com.google.firebase.FirebaseCommonRegistrar.a(installerPackageName);
                        } else {
                            str = "";
                        }
                        break;
                }

                return new LibraryVersion((String)primary, str);
            }
            default:{
                String str = (String)primary;
                ComponentEntry entry = (ComponentEntry)secondary;

                // Trace.endSection sits in finally, so the section is closed even when the factory
                // throws.
                try {
                    Trace.beginSection(str);
                    return entry.factory.create(serviceLocator);
                } finally {
                    Trace.endSection();
                }
            }
        }

    }



    /**
     * The task result is not inspected, so the intent is handled on every completion, whether the
     * task succeeded or failed.
     */
    @Override
    public void onComplete(TaskResult result) {

        IntentHandler handler = (IntentHandler) primary;
        Intent intent = (Intent) secondary;

        handler.handle(intent);
    }

    /**
     * Each branch ties the completer to work that is started or stored here, and returns a string
     * tag that labels that work.
     */
    @Override
    public Object resolve(Completer completer) {
        switch (type) {
            case 1:
                CameraRuntime runtime = (CameraRuntime)primary;
                // The timestamp is taken before the init task is queued and is passed to it along
                // with the runtime, context and executor.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Executor executor = runtime.executor;

                Context context = (Context) secondary;

                executor.execute(new InitTask(runtime,context,executor,1,completer,elapsedRealtime));

                return "CameraX initInternal";
            case 3:
                PendingSurface request = (PendingSurface) primary;

                ((AtomicReference) secondary).set(completer);
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
            case 10:{

                // This hash code is stored under the stream-update key in the map reached through
                // sessionBuilder.b.g, and the same value appears in the returned tag. For example,
                // a hash of 255 yields "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                final Integer hashCode = completer.hashCode();

                final E0_2 sessionBuilder = (E0_2)secondary;
                ((s0_2)sessionBuilder.b.g).a.put("androidx.camera.video.VideoCapture.streamUpdate", hashCode);
                // The runnable attached to the completer and the listener share this flag. The
                // completer listener is added before the stream listener is registered on
                // sessionBuilder.b.
                final AtomicBoolean done = new AtomicBoolean(false);

                final StreamUpdateListener listener = new StreamUpdateListener( done,completer,sessionBuilder);

                completer.addListener(new DispatchRunnable(done,sessionBuilder,listener,7),MainExecutors.callbackExecutor());
                sessionBuilder.b.b(listener);

                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", completer.hashCode());
            }
            case 16:{

                 ScreenFlashControl flashControl = (ScreenFlashControl)primary;
                 AtomicReference atomicReference = (AtomicReference) secondary;
                // The screen-flash work runs on the task executor from MainExecutors rather than
                // on the control's own executor.
                MainExecutors.taskExecutor().execute(new DispatchRunnable(flashControl, atomicReference, completer,17));
                return "OnScreenFlashStart";
            }
            default:{
                FocusMeteringControl focusControl = (FocusMeteringControl)primary;

                MeteringAction action = (MeteringAction) secondary;

                DispatchRunnable runnable = new DispatchRunnable(focusControl, completer, action, 18);
                // Focus and metering work runs on the executor owned by the focus control.
                focusControl.executor.execute(runnable);
                return "startFocusAndMetering";
            }

        }
    }

    /**
     * Cases 9, 15 and 17 ignore their input. The default branch checks a list of surfaces and
     * turns it into a future.
     */
    @Override
    public FutureResult apply(Object obj) {
        CompletedFuture result;
        switch (type){
            case 9:{
                Void input = (Void) obj;
                CaptureCoordinator coordinator = (CaptureCoordinator)primary;
                ArrayList arrayList = (ArrayList) secondary;
                // Only the first S_2 in secondary is read, so the list must not be empty. When h
                // throws IllegalArgumentException, the values named jpegQuality and rotation keep
                // their defaults of 100 and 0.
                w0_2 config = ((S_2) arrayList.get(0)).b;
                e_2 option = S_2.j;
                Integer num = 100;
                try {
                    num = (Integer) config.h(option);
                } catch (IllegalArgumentException unused2) {
                }
                Objects.requireNonNull(num);
                int jpegQuality = num.intValue();
                w0_2 config2 = ((S_2) arrayList.get(0)).b;
                e_2 option2 = S_2.i;
                Integer num2 = 0;

                try {
                    num2 = (Integer) config2.h(option2);
                } catch (IllegalArgumentException unused3) {
                }
                Objects.requireNonNull(num2);
                int rotation = num2.intValue();
                PipelineBuilder builderVar = ((CaptureUseCase)coordinator.owner.value).pipeline;

                FutureResult future;
                // With no pipeline on the capture use case, the branch returns a completed future
                // carrying an exception instead of starting a capture.
                if (builderVar != null) {
                    ProcessorHandle handle = (ProcessorHandle)builderVar.node;
                    future = Futures.nonCancellationPropagating(Tasks.toFuture(new CaptureResolver(handle, jpegQuality, rotation)));
                } else {
                    Exception e = new Exception("Failed to take picture: pipeline is not ready.");
                    future = new CompletedFuture(1, e);
                }
                return future;
            }
            case 15:{
                Void input = (Void) obj;
                SessionStarter starter = (SessionStarter)primary;
                // The steps run in a fixed order: prepare the starter, notify the callback, then
                // return the future from start().
                starter.prepare();
                SessionCallback callback = (SessionCallback)secondary;
                callback.notifyReady();
                return starter.start();
            }
            case 17:{
                ScreenFlashControl flashControl = (ScreenFlashControl)primary;
                // A three-second timeout becomes 3000 milliseconds for the resolver, which runs on
                // the flash control's executor.
                long millis = TimeUnit.SECONDS.toMillis(3);
                PendingResult pending = (PendingResult)secondary;
                TaskExecutor executor = flashControl.executor;
                return Tasks.toFuture(new TimeoutResolver(pending, executor, millis, 1));
            }
            default:{

                List list = (List) obj;
                SyncCaptureSession session = (SyncCaptureSession)primary;

                Logger.debug("SyncCaptureSessionBase", "[" + session + "] getSurface done with results: " + list);
                // An empty list gives a completed future holding an IllegalArgumentException.
                if (list.isEmpty()) {
                    result = new CompletedFuture(1, new IllegalArgumentException("Unable to open capture session without surfaces"));
                } else if (list.contains(null)) {
                    // Only the first null is reported. Its index picks the matching entry of
                    // secondary, so both lists must line up by position; for example, [s0, null,
                    // s2] reports secondary.get(1).
                    int indexOf = list.indexOf(null);
                    a0_2 surface = (a0_2)((ArrayList)secondary).get(indexOf);
                    Z_2 surfaceClosedException = new Z_2("Surface closed", surface);
                    result = new CompletedFuture(1, surfaceClosedException);
                } else {
                    // When every surface is present, the list itself becomes the value of an
                    // immediate future.
                    result = Futures.immediateFuture(list);
                }
                return result;
            }
        }

    }
}
