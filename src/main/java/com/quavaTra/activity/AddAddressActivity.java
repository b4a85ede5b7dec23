/*
 * Lets the user create a delivery address, or edit or delete the one passed in the intent extra
 * "addressInfo". The place is chosen on three chained wheels (province, then city, then district)
 * filled from mApplication.dbCache. The wheel listeners, showPlace and the three AsyncTasks all
 * share the province, city and district id fields and the name fields. Saving checks the inputs in
 * a fixed order. submit() then runs AddAddressTask when addressInfo is null and ModifyAddressTask
 * otherwise. On success the task updates mApplication's address list and hands the address back to
 * the caller with OrderActivity.ORDER_ADDRESS_RESULT_OK.
 */
package com.quavaTra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torberen.R;
import com.google.gson.Gson;
import com.quavaTra.adapter.CityAdapter;
import com.quavaTra.adapter.DistrictAdapter;
import com.quavaTra.adapter.ProvinceAdapter;
import com.quavaTra.model.AddressInfo;
import com.quavaTra.model.CityInfo;
import com.quavaTra.model.DistrictInfo;
import com.quavaTra.model.ProvinceInfo;
import com.quavaTra.request.AddAddressRequest;
import com.quavaTra.request.DeleteAddressRequest;
import com.quavaTra.request.ModifyAddressRequest;
import com.quavaTra.response.AddAddressResponse;
import com.quavaTra.response.BaseResponse;
import com.quavaTra.response.ModelResponse;
import com.quavaTra.util.ErrMsgUtil;
import com.quavaTra.util.ResponseUtils;
import com.quavaTra.util.StringUtils;
import com.quavaTra.view.wheel.OnWheelChangedListener;
import com.quavaTra.view.wheel.WheelView;

import java.util.List;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	// 返回,标题,滚动,提交按钮,所在地,收货人,手机号码,详细地址,身份证号码,身份证验证提示,底部删除按钮,所在地底布局
	private ImageView back;
	private TextView title, submit, placeView, isCardIdView, deleteView;
	private ScrollView myScrollView;// scrollview
	private EditText nameView, mobileView, detailPlaceView, cardView;// 收货人,手机号码,详细地址,身份证号
	private View msgLayout;//身份证验证 提示布局
	private Button saveBtn;// 保存按钮
	// 底部弹出窗口
	private View footerView, touchLayout;
	private WheelView provinceView, cityView, districView;// 省,市,区控件
	/**
	 * These hold ids, not names. They start as empty strings rather than null because the
	 * getcurrent* lookups call equals() on them.
	 */
	private String province = "", city = "", district = "";// 省市区
	/**
	 * These are copied from the inputs when save is clicked and later read by the background
	 * tasks. place is the shown area text: validation needs it non-empty, and opening the wheels
	 * clears it until showPlace rebuilds it.
	 */
	private String name, mobile, detail, cardID, place;
	private String provinceStr, cityStr, districtStr;// 地址
	/**
	 * Set to 0 only when the wheels are opened, and used only as a log tag prefix. If the wheels
	 * were never opened, string concatenation renders it as "null".
	 */
	private Integer type;// 用于异常日志
	private AddressInfo addressInfo;
	/**
	 * When true the ID card number is required. When false it is optional but still checked if
	 * typed.
	 */
	private boolean needCardId = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		// initView must run first because setData and setListener use the views it binds.
		initView();
		setData();
		setListener();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.addAddress_back);
		title = (TextView) findViewById(R.id.addAddress_tittle);
		myScrollView = (ScrollView) findViewById(R.id.addAddress_scrollViw);
		submit = (TextView) findViewById(R.id.addAddress_submit);
		placeView = (TextView) findViewById(R.id.addAddress_place);
		nameView = (EditText) findViewById(R.id.addAddress_name);
		mobileView = (EditText) findViewById(R.id.addAddress_mobile);
		detailPlaceView = (EditText) findViewById(R.id.addAddress_detailPlace);
		cardView = (EditText) findViewById(R.id.addAddress_card);
		isCardIdView = (TextView) findViewById(R.id.addAddress_isCardId);
		deleteView = (TextView) findViewById(R.id.addAddress_delete);
		msgLayout = findViewById(R.id.addAddress_msgLayout);
		
		saveBtn = (Button) findViewById(R.id.addAddress_save);
		footerView = findViewById(R.id.addressFooter_layout);
		touchLayout = findViewById(R.id.addressFooter_touchLayout);
		provinceView = (WheelView) findViewById(R.id.addressFooter_province);
		cityView = (WheelView) findViewById(R.id.addressFooter_city);
		districView = (WheelView) findViewById(R.id.addressFooter_distric);
		// A null addressInfo means add mode. setData reads the same extra again.
		addressInfo = (AddressInfo) getIntent().getSerializableExtra(
				"addressInfo");
		needCardId = getIntent().getBooleanExtra("needCardId", false);
		
		if (needCardId) {
			isCardIdView.setVisibility(View.VISIBLE);
			msgLayout.setVisibility(View.VISIBLE);
		} else {
			isCardIdView.setVisibility(View.INVISIBLE);
			msgLayout.setVisibility(View.GONE);
		}
		// When editing an address that has no ID card, focus goes straight to the card field.
		if (addressInfo != null && StringUtils.isEmpty(addressInfo.getCardID())) {
			cardView.requestFocus();
		}
		initWheel();
	}

	private void initWheel() {
		provinceView.setVisibleItems(5);
		cityView.setVisibleItems(5);
		districView.setVisibleItems(5);
		provinceView.setWheelBackground(R.drawable.wheel_bg_holo);
		provinceView.setWheelForeground(R.drawable.wheel_val_holo);
		cityView.setWheelBackground(R.drawable.wheel_bg_holo);
		cityView.setWheelForeground(R.drawable.wheel_val_holo);
		districView.setWheelBackground(R.drawable.wheel_bg_holo);
		districView.setWheelForeground(R.drawable.wheel_val_holo);

	}

	private void setData() {
		if (getIntent() != null) {
			addressInfo = (AddressInfo) getIntent().getSerializableExtra(
					"addressInfo");

			if (addressInfo != null) {
				title.setText("修改地址");
				deleteView.setVisibility(View.VISIBLE);

				nameView.setText(addressInfo.getName());
				mobileView.setText(addressInfo.getMobile());
				province = addressInfo.getProvince();
				city = addressInfo.getCity();
				district = addressInfo.getDistrict();

				// Names are looked up by id and joined with no separator. For example, names "A",
				// "B" and "C" give place "ABC". provinceStr, cityStr and districtStr stay unset
				// until showPlace runs.
				String provinceName = mApplication.dbCache
						.getProvinceById(addressInfo.getProvince());

				String cityName = mApplication.dbCache.getCityById(addressInfo
						.getCity());

				String districtName = mApplication.dbCache
						.getDistrictById(addressInfo.getDistrict());

				place = provinceName + cityName + districtName;

				placeView.setText(place);
				detailPlaceView.setText(addressInfo.getDetail());
				cardView.setText(addressInfo.getCardID());
			}
		}
	}

	private void setListener() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		placeView.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		touchLayout.setOnClickListener(this);
		// Picking a province stores its id and name, then rebuilds the city wheel. The current
		// city id is kept if that city is in the new list, otherwise the first city is taken.
		// showCity then cascades to the district wheel in the same way.
		provinceView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				ProvinceAdapter provinceAdapter = (ProvinceAdapter) provinceView
						.getViewAdapter();
				ProvinceInfo pi = (ProvinceInfo) provinceAdapter
						.getItemInfo(provinceView.getCurrentItem());
				province = pi.getProvinceId();
				provinceStr = pi.getName();
				showCity(mApplication.dbCache.getCity(province), city);
			}
		});
		cityView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Same cascade one level down: the new city's id and name are stored, then the
				// district wheel is rebuilt, keeping the current district if present.
				CityAdapter adapter = (CityAdapter) wheel.getViewAdapter();
				CityInfo ci = (CityInfo) adapter.getItemInfo(wheel
						.getCurrentItem());
				city = ci.getCityId();
				cityStr = ci.getName();
				showDistrict(mApplication.dbCache.getDistrict(city), district);
			}
		});

		districView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				DistrictAdapter districtAdapter = (DistrictAdapter) districView
						.getViewAdapter();
				DistrictInfo di = (DistrictInfo) districtAdapter
						.getItemInfo(districView.getCurrentItem());
				district = di.getDistrictId();
				districtStr = di.getName();
			}
		});

	}

	/**
	 * 选择完所在地后，显示所在地,修改所在地的省市区id和名字
	 */
	protected void showPlace() {
		// The province adapter is used without a null check. The city and district adapters are
		// checked, and a name left unset by a null adapter keeps its previous value.
		ProvinceAdapter provinceAdapter = (ProvinceAdapter) provinceView
				.getViewAdapter();
		ProvinceInfo pi = (ProvinceInfo) provinceAdapter
				.getItemInfo(provinceView.getCurrentItem());
		province = pi.getProvinceId();
		provinceStr = pi.getName();

		CityAdapter cityAdapter = (CityAdapter) cityView.getViewAdapter();
		if (cityAdapter != null) {
			CityInfo ci = (CityInfo) cityAdapter.getItemInfo(cityView
					.getCurrentItem());
			city = ci.getCityId();
			cityStr = ci.getName();
		}
		DistrictAdapter districtAdapter = (DistrictAdapter) districView
				.getViewAdapter();
		if (districtAdapter != null) {
			DistrictInfo di = (DistrictInfo) districtAdapter
					.getItemInfo(districView.getCurrentItem());
			district = di.getDistrictId();
			districtStr = di.getName();
		}
		// The shown place uses the wheel names, while the request later uses the matching id
		// fields.
		place = provinceStr + cityStr + districtStr;
		placeView.setText(place);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addAddress_back:
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
			// The soft keyboard is hidden before finishing so it does not stay open over the
			// previous screen.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			System.out.println("软键盘隐藏XXXXXX");
			finish();
			break;
		case R.id.addAddress_submit:
		// Submit and save share one check chain. The first failing check shows a toast and returns
		// out of onClick, so submit() is not reached. The order is: name, mobile format, detail
		// non-empty, detail length, place chosen, then ID card.
		case R.id.addAddress_save:// 保存地址
			name = nameView.getText().toString();
			mobile = mobileView.getText().toString();
			detail = detailPlaceView.getText().toString();
			cardID = cardView.getText().toString();
			if (StringUtils.isEmpty(name)) {
				showToast("请输入收货人");
				return;
			} else if (!StringUtils.isMobile(mobile)) {
				showToast("请输入正确的手机号码");
				return;
			} else if (StringUtils.isEmpty(detail)) {
				showToast("请输入详细地址");
				return;
			} else if (StringUtils.stripNonValidXMLCharacters(detail)
					.length() < 5
					|| StringUtils.stripNonValidXMLCharacters(detail)
							.length() > 60) {
				showToast("详细地址的字数必须在5到60之间");
				return;
			} else if (StringUtils.isEmpty(place)) {
				showToast("请选择城区");
				return;
			} else {
				// Without needCardId an empty card is accepted but a typed one must pass isIdCard.
				// With needCardId even an empty card fails isIdCard.
				if (!needCardId) {
					if (!StringUtils.isEmpty(cardID)&&!StringUtils.isIdCard(cardID)) {
						showToast("请输入正确身份证号码");
						return;
					}
				} else {
					if (!StringUtils.isIdCard(cardID)) {
						showToast("请输入正确身份证号码");
						return;
					}
				}

			}
			submit();
			
			
			break;
		case R.id.addAddress_place:
			// Clearing place makes save fail with the area prompt until the wheels are closed
			// through touchLayout, which calls showPlace.
			place = "";
			type = 0;
			showfooter();
			break;
		case R.id.addAddress_delete:
			deleteAddress(addressInfo);
			break;
		case R.id.addressFooter_touchLayout:
			// Closing the wheel panel commits the current wheel positions into the id fields, the
			// name fields and place.
			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
				showPlace();
			}
			break;
		default:
			break;
		}
	}

	private void showfooter() {
		footerView.setVisibility(View.VISIBLE);
		// The stored province id is passed as the preferred selection, so reopening the panel
		// shows the last choice, or the first province if nothing matches.
		showProvince(mApplication.dbCache.getProvince(), province);

	}

	private void submit() {
		
		// Only the add branch shows the loading indicator. Both tasks hide it in onPostExecute.
		if (addressInfo == null) {

			showloading(true);

			AddAddressTask operateAddressTask = new AddAddressTask();
			operateAddressTask.execute();
		} else {
			ModifyAddressTask modifyAddressTask = new ModifyAddressTask();
			modifyAddressTask.execute();
		}

	}

	/**
	 * The delete view is made visible only in edit mode by setData, so this runs with the address
	 * from the intent.
	 */
	public void deleteAddress(AddressInfo addressInfo) {
		showloading(true);

		DeleteAddressTask deleteAddressTask = new DeleteAddressTask(addressInfo);
		deleteAddressTask.execute();
	}

	// 获取省份，显示省份

	public void showProvince(List<ProvinceInfo> list, String provinceId) {
		// The adapter is set before the index is chosen. showCity receives dbCache cities for the
		// province field, which getcurrentProvince has just set, not for the provinceId argument.
		ProvinceAdapter viewAdapter = new ProvinceAdapter(this, list);
		provinceView.setViewAdapter(viewAdapter);
		provinceView.setCurrentItem(getcurrentProvince(list, provinceId));
		showCity(mApplication.dbCache.getCity(province), city);
	}

	/**
	 * A linear search returns the index of the matching id and stores that id in province. For ids
	 * [a, b, c], asking for b returns 1. An unknown id returns 0 and stores a. An empty list makes
	 * list.get(0) throw IndexOutOfBoundsException.
	 */
	public int getcurrentProvince(List<ProvinceInfo> list, String provinceId) {

		for (int i = 0; i < list.size(); i++) {
			if (provinceId.equals(list.get(i).getProvinceId())) {
				province = list.get(i).getProvinceId();
				return i;
			}
		}
		province = list.get(0).getProvinceId();
		return 0;
	}

	// 显示城市

	public void showCity(List<CityInfo> list, String cityId) {
		// Like showProvince, this reads the city field set by getcurrentCity, so the district list
		// always belongs to the selected city.
		CityAdapter viewAdapter = new CityAdapter(list, this);
		cityView.setViewAdapter(viewAdapter);
		cityView.setCurrentItem(getcurrentCity(list, cityId));
		showDistrict(mApplication.dbCache.getDistrict(city), district);
	}

	/**
	 * This follows the same rule as getcurrentProvince: the matching index, otherwise 0, with city
	 * set to the chosen id.
	 */
	private int getcurrentCity(List<CityInfo> list, String cityId) {

		for (int i = 0; i < list.size(); i++) {
			if (cityId.equals(list.get(i).getCityId())) {
				city = list.get(i).getCityId();
				return i;
			}
		}
		city = list.get(0).getCityId();
		return 0;
	}

	// 显示村镇

	public void showDistrict(List<DistrictInfo> list, String districtId) {
		DistrictAdapter adapter = new DistrictAdapter(list, this);
		districView.setViewAdapter(adapter);
		districView.setCurrentItem(-1);
		districView.setCurrentItem(getcurrentDistrict(list, districtId));
	}

	/**
	 * This follows the same rule again for districts, updating district.
	 */
	private int getcurrentDistrict(List<DistrictInfo> list, String districtId) {
		for (int i = 0; i < list.size(); i++) {
			if (districtId.equals(list.get(i).getDistrictId())) {
				district = list.get(i).getDistrictId();
				return i;
			}
		}
		district = list.get(0).getDistrictId();
		return 0;
	}

	/**
	 * The request is built from fields captured when save was clicked, so later edits to the
	 * inputs do not affect it.
	 */
	class AddAddressTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			AddAddressRequest request = new AddAddressRequest();
			request.setAccountId(mApplication.getAccountId());
			request.setFullName(name);
			request.setMobileNumber(mobile);
			request.setProvince(province);
			request.setCity(city);
			request.setDistrict(district);
			request.setDetailAddress(detail);
			request.setIdCard(cardID);
			BaseResponse response = null;
			try {
				// Any exception is logged and swallowed. The null response then makes
				// onPostExecute show the connection error toast.
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				Log.v(type + "地址添加或修改异常", e.toString());
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			// The loading indicator is hidden before any branch so it clears on failure too.
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("连接服务器异常");
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				AddAddressResponse response = new Gson().fromJson(
						result.getParams(), AddAddressResponse.class);
				System.out.println("增加收货地址" + result.getParams());
				// The server's errorMessage is shown when it is non-empty. Otherwise the errorCode
				// is mapped through ErrMsgUtil.getAddErr.
				if (!ResponseUtils.isOk(response)) {
					if (StringUtils.isEmpty(response.getErrorMessage())) {
						showToast(ErrMsgUtil.getAddErr(response.getErrorCode()));
					} else {
						showToast(response.getErrorMessage());
					}
					return;
				} else {
					Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					// The local copy is built from the submitted fields plus the server-assigned
					// id. It is appended to the shared list and returned to the caller before
					// finishing.
					addressInfo = new AddressInfo();
					addressInfo.setName(name);
					addressInfo.setMobile(mobile);
					addressInfo.setProvince(province);
					addressInfo.setCity(city);
					addressInfo.setDistrict(district);
					addressInfo.setDetail(detail);
					addressInfo.setCardID(cardID);
					addressInfo.setAddressId(response.getAddressId());
					mApplication.getAddressList().add(addressInfo);
					Intent intent = new Intent(AddAddressActivity.this,
							OrderActivity.class);
					intent.putExtra("addressInfo", addressInfo);
					setResult(OrderActivity.ORDER_ADDRESS_RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	/**
	 * The address is held so that the success path can remove this same object from the shared
	 * list.
	 */
	class DeleteAddressTask extends AsyncTask<Void, Void, BaseResponse> {
		AddressInfo addressInfo;

		public DeleteAddressTask(AddressInfo addressInfo) {
			this.addressInfo = addressInfo;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			DeleteAddressRequest request = new DeleteAddressRequest();
			request.setAccountId(mApplication.getAccountId());
			System.out.println("delete地址id-----" + addressInfo.getAddressId());
			// Only the account and address ids are sent.
			request.setAddressId(addressInfo.getAddressId());
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				Log.e("qcity", "获取收货地址异常" + e.toString());
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("连接服务器异常");
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				ModelResponse response = new Gson().fromJson(
						result.getParams(), ModelResponse.class);
				// Unlike add and modify, a failed delete always uses the code-mapped message and
				// ignores errorMessage.
				if (!ResponseUtils.isOk(response)) {
					showToast(ErrMsgUtil.getDeleteAddressErr(response
							.getErrorCode()));
					return;
				} else {
					showToast("删除地址成功");
					mApplication.getAddressList().remove(addressInfo);
					finish();
				}
			}
		}
	}

	class ModifyAddressTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// The edited values are written into addressInfo itself before the request is sent.
			// The intent's object is therefore changed even if the server rejects the change.
			ModifyAddressRequest request = new ModifyAddressRequest();
			request.setAccountId(mApplication.getAccountId());
			addressInfo.setName(name);
			addressInfo.setMobile(mobile);
			addressInfo.setProvince(province);
			addressInfo.setCity(city);
			addressInfo.setDistrict(district);
			addressInfo.setDetail(detail);
			addressInfo.setCardID(cardID);
			request.setAddress(addressInfo);
			BaseResponse response = null;
			try {
				response = mApplication.client.execute(request);
			} catch (Exception e) {
				Log.v(type + "地址添加或修改异常", e.toString());
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse result) {
			showloading(false);
			super.onPostExecute(result);
			if (result == null) {
				showToast("连接服务器异常");
			} else if (result.getStatus() != 1) {
				showToast(getResponMsg(result.getStatus()));
			} else {
				ModelResponse response = new Gson().fromJson(
						result.getParams(), ModelResponse.class);
				if (!ResponseUtils.isOk(response)) {
					if (StringUtils.isEmpty(response.getErrorMessage())) {
						showToast(ErrMsgUtil.getAddErr(response.getErrorCode()));
					} else {
						showToast(response.getErrorMessage());
					}
					return;
				} else {
					Toast.makeText(AddAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					// Every list entry whose addressId equals the edited one is replaced by the
					// edited object, so the list and the returned intent share it.
					for (int i = 0; i < mApplication.getAddressList().size(); i++) {
						AddressInfo ai = mApplication.getAddressList().get(i);
						if (ai.getAddressId().equals(addressInfo.getAddressId())) {
							mApplication.getAddressList().set(i, addressInfo);
						}
					}
					Intent intent = new Intent(AddAddressActivity.this,
							OrderActivity.class);
					intent.putExtra("addressInfo", addressInfo);
					setResult(OrderActivity.ORDER_ADDRESS_RESULT_OK, intent);
					finish();
				}
			}
		}
	}

}
