/*
 * City picker backed by DBCanalder that lists every city, or only the matches for the typed key.
 * On a tap it stores the city's name and Tibetan name in MyApplication, pops itself off the back
 * stack and notifies the registered CitySelectInterface. The visible list holds names only, so the
 * cities field, kept in the same order, maps a tapped position back to its City. The saved
 * "language" setting decides whether Chinese or Tibetan names are shown.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.app.MyApplication;
import com.cyrolin.tibetancalendar.bean.City;
import com.cyrolin.tibetancalendar.db.DBCanalder;
import com.cyrolin.tibetancalendar.interfaces.CitySelectInterface;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.HeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：列出（或按名称、拼音搜索）数据库中的城市，选中后记入 MyApplication 并回调 CitySelectInterface
 */
public class CityFragment extends BaseFragment {

	private HeadView headView;
	private EditText et_city_search;
	private ListView lv_city;
	private List<City> cities = new ArrayList<City>();
	private ArrayAdapter<String> adapter;
	private CitySelectInterface citySelectInterface;

	public void setInterface(CitySelectInterface citySelectInterface) {
		this.citySelectInterface = citySelectInterface;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(R.layout.fragment_city);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initControl must come first because it creates the adapter that initVoluation fills
		// through showCities.
		initControl();
		initVoluation();
	}

	@Override
	protected void initControl() {
		super.initControl();
		// The optional "city" argument becomes the header title, and is empty when absent.
		String city = getArguments() == null ? null : getArguments().getString("city");
		headView = (HeadView) findBaseById(R.id.head_view_city);
		headView.setHeadText(getString(R.string.back), R.drawable.nav_back, city == null ? "" : city, "", 0,
				new HeadView.OnItemChangedListener() {

					@Override
					public void onItemChanged(int index) {
						if (index == 0) {
							getActivity().getSupportFragmentManager().popBackStack();
						}
					}
				});
		et_city_search = (EditText) findBaseById(R.id.et_city_search);
		lv_city = (ListView) findBaseById(R.id.lv_city);
		adapter = new ArrayAdapter<String>(context, R.layout.item_city, R.id.tv_item_city, new ArrayList<String>());
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Works because showCities adds names in the order of cities, so adapter position
				// i is cities.get(i).
				City c = cities.get(position);
				MyApplication.setCity(c.getName());
				MyApplication.setZangCity(c.getZangwen());
				// Popped before the callback, so the listener runs while this fragment is already
				// leaving; with no listener set, the selection is only stored.
				getActivity().getSupportFragmentManager().popBackStack();
				if (citySelectInterface != null) {
					citySelectInterface.onCitySelect();
				}
			}
		});
		et_city_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after each edit. Surrounding spaces are trimmed, so a blank field brings
				// back the full list.
				showCities(s.toString().trim());
			}
		});
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
		showCities("");
	}

	private void showCities(String key) {
		// An empty key loads all cities, and any other key loads the matching ones.
		cities = key.equals("") ? DBCanalder.getInstance(context).getCity() : DBCanalder.getInstance(context).getCity(key);
		// Language 0 shows Chinese names, and every other value shows Tibetan names.
		boolean chinese = SharedPreferenceUtil.getInstance().getInt("language") == 0;
		// Cleared and refilled as a whole, so the list never mixes the results of two searches.
		adapter.clear();
		for (City c : cities) {
			adapter.add(chinese ? c.getName() : c.getZangwen());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
