/*
 * Holds the lifecycle owner and Handler that repositories and screens share. initialize sets both
 * together, and the owner is wrapped in a LiveData that is created on the first initialize and
 * reused afterwards.
 */
package jp.co.velmetia.android.lib.my_carnavi.common;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

/** ViewModelの共通機能を持った抽象クラスです。LifecycleOwnerとHandlerを保持します。 */
public abstract class CommonViewModel <T extends CommonRepository> extends AndroidViewModel {
	
	private MutableLiveData<LifecycleOwner> ownerMutableLiveData;
	/** initializeで渡されたHandlerです。 */
	protected Handler commonHandler;
	
	public CommonViewModel(Application application) {
		super(application);	
	}
	
	public void initialize(LifecycleOwner owner, Handler commonHandler) {
		// Reusing the same LiveData keeps existing observers attached when initialize runs again.
		if (ownerMutableLiveData == null) {
			ownerMutableLiveData = new MutableLiveData<>();
		}
		ownerMutableLiveData.setValue(owner);
		this.commonHandler = commonHandler;
	}
	
	/** LifecycleOwnerを保持するLiveDataを返します。
	 * @return LifecycleOwnerを保持するLiveDataのインスタンスです。initialize前はnullです。 */
	public MutableLiveData<LifecycleOwner> getOwnerMutableLiveData() {
		return ownerMutableLiveData;
	}
	
	/** タスクなどで参照するLifecycleの所有者を返します。
	 * @return オーナーが返ってきます。 */
	public LifecycleOwner getOwner() {
		// Calling this before initialize throws NullPointerException, because the LiveData is
		// still null.
		return ownerMutableLiveData.getValue();
	}
	
	/** initializeで渡されたHandlerを返します。
	 * @return Handlerのインスタンスです。 */
	public Handler getHandler() {
		return commonHandler;
	}
	
}
