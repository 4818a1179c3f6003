package com.squareup.queue.redundant;

import com.squareup.queue.CorruptQueueRecorder;
import com.squareup.queue.QueueServiceStarter;
import com.squareup.queue.sqlite.shared.SqliteQueue;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;

import io.reactivex.Completable;
import io.reactivex.disposables.SerialDisposable;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.subjects.BehaviorSubject;

import shadow.com.squareup.tape.FileObjectQueue;
import shadow.com.squareup.tape.ObjectQueue;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Makes the sqlite half of a redundant queue hold what its tape half holds, once per logged-in
 * scope: when their sizes differ, the sqlite half is emptied and refilled from the tape. Then (or
 * at once, through {@link #finish}) the tape gets its listener. A tape that cannot be read is
 * recorded as a corrupt queue, and the sqlite half is left as it is.
 */
public abstract class QueueConformer<T> implements Scoped {
  /** The tape's listener: each task added starts the queue service. */
  public static class TapeQueueListener<T> implements ObjectQueue.Listener<T> {
    private final QueueServiceStarter queueServiceStarter;
    private final ThreadEnforcer threadEnforcer;

    public TapeQueueListener(QueueServiceStarter queueServiceStarter,
        ThreadEnforcer threadEnforcer) {
      this.queueServiceStarter = queueServiceStarter;
      this.threadEnforcer = threadEnforcer;
    }

    @Override public void onAdd(ObjectQueue<T> queue, T entry) {
      threadEnforcer.confine();
      queueServiceStarter.start("Task added to tape queue.");
    }

    @Override public void onRemove(ObjectQueue<T> queue) {
      threadEnforcer.confine();
    }
  }

  private final FileObjectQueue<T> tapeQueue;
  private final SqliteQueue<T> sqliteQueue;
  private final TapeQueueListener<T> tapeQueueListener;
  private final MainThread mainThread;
  private final CorruptQueueRecorder corruptQueueRecorder;
  private final SerialDisposable conforming = new SerialDisposable();
  private final BehaviorSubject<Boolean> conformed = BehaviorSubject.create(false);

  protected QueueConformer(FileObjectQueue<T> tapeQueue, SqliteQueue<T> sqliteQueue,
      TapeQueueListener<T> tapeQueueListener, MainThread mainThread,
      CorruptQueueRecorder corruptQueueRecorder) {
    this.tapeQueue = tapeQueue;
    this.sqliteQueue = sqliteQueue;
    this.tapeQueueListener = tapeQueueListener;
    this.mainThread = mainThread;
    this.corruptQueueRecorder = corruptQueueRecorder;
  }

  @Override public void onEnterScope(MortarScope scope) {
    conformed.onNext(false);
    final List<T> tapeEntries;
    try {
      tapeEntries = readTape();
    } catch (RuntimeException e) {
      corruptQueueRecorder.recordCorruptQueue(e);
      finish();
      return;
    }
    conforming.set(sqliteQueue.size()
        .firstOrError()
        .flatMapCompletable(size -> size == tapeEntries.size()
            ? Completable.complete()
            : sqliteQueue.removeAll().flatMapCompletable(removed -> addAll(tapeEntries)))
        .subscribe(() -> mainThread.execute(this::finish), error -> {
          corruptQueueRecorder.recordCorruptQueue(error);
          mainThread.execute(this::finish);
        }));
  }

  @Override public void onExitScope() {
    conforming.set(null);
  }

  /** Ends conforming: the tape gets its listener, which is told of every task already in it. */
  protected void finish() {
    tapeQueue.setListener(tapeQueueListener);
    conformed.onNext(true);
  }

  /** Emits false until conforming has ended (this scope's {@link #finish}), then true. */
  public Observable<Boolean> conformed() {
    return conformed.distinctUntilChanged();
  }

  /** Tape tells a listener of every stored entry as it is set; that is how the tape is read. */
  private List<T> readTape() {
    final List<T> entries = new ArrayList<>();
    tapeQueue.setListener(new ObjectQueue.Listener<T>() {
      @Override public void onAdd(ObjectQueue<T> queue, T entry) {
        entries.add(entry);
      }

      @Override public void onRemove(ObjectQueue<T> queue) {
      }
    });
    tapeQueue.setListener(null);
    return entries;
  }

  private Completable addAll(List<T> entries) {
    List<Completable> adds = new ArrayList<>();
    for (T entry : entries) {
      adds.add(sqliteQueue.add(entry));
    }
    return Completable.concat(adds);
  }
}
