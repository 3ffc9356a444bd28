package androidx.databinding;

import android.view.View;

import com.allevan.android.goevent.R;
import com.allevan.android.goevent.databinding.TicketsViewpagerBinding;

/**
 * The app's binding mapper, which DataBindingUtil instantiates by this name. Written by hand in
 * place of the data binding compiler's output; the app's only binding layout is tickets_viewpager.
 */
class DataBinderMapperImpl extends DataBinderMapper {

	DataBinderMapperImpl() {
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		if (layoutId == R.layout.tickets_viewpager) {
			return TicketsViewpagerBinding.bind(view, bindingComponent);
		}
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
		// No merge layouts are bound.
		return null;
	}

	@Override
	public int getLayoutId(String tag) {
		// No layout carries a data binding tag.
		return 0;
	}

	@Override
	public String convertBrIdToString(int id) {
		// There are no binding variables.
		return null;
	}
}
