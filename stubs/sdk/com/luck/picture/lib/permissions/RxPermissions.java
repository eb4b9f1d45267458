// Stand-in for PictureSelector's RxPermissions; not the real library. Requests go through the
// activity's ActivityResultRegistry with the RequestMultiplePermissions contract.
package com.luck.picture.lib.permissions;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class RxPermissions {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Emits one value, true only if every permission is granted, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // Each subscription registers a new launcher and asks again. PictureSelector's
                // RxPermissions works through a headless fragment instead.
                String key = "rxpermissions#" + COUNTER.incrementAndGet();
                ActivityResultRegistry registry = activity.getActivityResultRegistry();
                final AtomicReference<ActivityResultLauncher<String[]>> holder =
                        new AtomicReference<ActivityResultLauncher<String[]>>();
                ActivityResultLauncher<String[]> launcher = registry.register(key,
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        new ActivityResultCallback<Map<String, Boolean>>() {
                            @Override
                            public void onActivityResult(Map<String, Boolean> result) {
                                release(holder);
                                emitter.onNext(allGranted(permissions, result));
                                emitter.onComplete();
                            }
                        });
                holder.set(launcher);
                launcher.launch(permissions);
            }
        });
    }

    private static void release(AtomicReference<ActivityResultLauncher<String[]>> holder) {
        ActivityResultLauncher<String[]> launcher = holder.getAndSet(null);
        if (launcher != null) {
            launcher.unregister();
        }
    }

    private static boolean allGranted(String[] permissions, Map<String, Boolean> result) {
        for (String permission : permissions) {
            if (result == null || !Boolean.TRUE.equals(result.get(permission))) {
                return false;
            }
        }
        return true;
    }
}
