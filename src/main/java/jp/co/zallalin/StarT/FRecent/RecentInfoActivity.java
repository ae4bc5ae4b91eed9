/*
 * Shows the details of one recent call from StarTCPRecents in a list header, with that call's
 * voice records from StarTCPVoiceRecords listed below. onCreate reads "recent_id" from the intent
 * and adds a RecentListFragment that carries it in its arguments. Each load of the records also
 * re-reads the call row into the header, which sets phoneNumber; the contact photo lookup and
 * dialNumber both use that number. Tapping a record opens VoicePlayer for a result. A delete
 * result removes that record, and the call's hasrecord flag is cleared once no records remain.
 */
package jp.co.zallalin.StarT.FRecent;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.zallalin.StarT.FCall.DialingActivity;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.StarTCPRecents;
import jp.co.zallalin.StarT.Utilities.StarTCPVoiceRecords;
import jp.co.zallalin.StarT.Utilities.Utils;

public class RecentInfoActivity extends StarTActivity {

	private static String lastNumber = "";

	final String [] columns = {
		CallLog.Calls._ID,
		CallLog.Calls.CACHED_NAME,
		CallLog.Calls.NUMBER,
		CallLog.Calls.TYPE,
		CallLog.Calls.DATE,
		CallLog.Calls.DURATION
	};

	/**
	 * The fragment holds its own state: recentId chooses which records are listed, and
	 * phoneNumber, filled by showRecentDetails, feeds loadContactPhoto and dialNumber.
	 */
	@SuppressLint("ValidFragment")
	public static class RecentListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	    /**
	     * recentId -1 means no call was chosen. The loader then lists every voice record and the
	     * header stays empty. The id is also kept in the arguments, so a fragment that the fragment
	     * manager recreates with the constructor below gets it back.
	     */
	    @SuppressLint("ValidFragment")
		RecentListFragment(final Long recentId){
			super();
			this.recentId = recentId;
			Bundle args = new Bundle();
			// putLong unboxes recentId, so a null Long would throw here; getRecentId never passes
			// null.
			args.putLong("recent_id", recentId);
			setArguments(args);
		}

		public RecentListFragment(){
			super();
		}
		/**
		 * This -1 default is what an instance keeps when it has no arguments, and it makes the
		 * loader list every record.
		 */
		Long recentId = -1L;
		SimpleCursorAdapter adapter;
		/**
		 * This stays "" until showRecentDetails reads a call row; loadContactPhoto skips the
		 * lookup while it is empty.
		 */
		String phoneNumber = "";

		/**
		 * The loader's projection; the adapter binds only _id, beginTime and fileName from it.
		 */
		static final String [] voiceColumns = {
			"_id",
			"beginTime",
			"duration",
			"fileName"
		};

		/**
		 * Projection for the one-row query in showRecentDetails, which reads calledNumber,
		 * beginTime and duration by name.
		 */
		final String [] recentColumns = {
			"_id",
			"hasrecord",
			"calledNumber",
			"beginTime",
			"duration"
		};

		View headerView;

	    @Override
		public void onActivityCreated(Bundle savedInstanceState){
	        super.onActivityCreated(savedInstanceState);
	        if (getArguments() != null){
	        	// The value from the arguments replaces the field, with -1 when the key is absent.
	        	recentId = getArguments().getLong("recent_id", -1L);
	        }

	        setHasOptionsMenu(false);

	        headerView = getLayoutInflater(null).inflate(R.layout.recent_info_activity, null);
	        if (headerView != null){
	        	// isSelectable is false, so tapping the header never reaches onListItemClick. The
	        	// header is added before setListAdapter because older platform ListViews reject
	        	// header views added after the adapter is set.
	        	getListView().addHeaderView(headerView, null, false);
	        }

	        Button buttonDial = (Button)getActivity().findViewById(R.id.recent_dial);
	        if (buttonDial != null){
	        	// Clicks on the dial button go to RecentListClickListener, which is given this
	        	// fragment.
	        	buttonDial.setOnClickListener(new RecentListClickListener(this));
	        }

	        adapter = new SimpleCursorAdapter(
	            getActivity(),
	            R.layout.voicerecord_item,
	            null,
	            new String [] { "_id", "beginTime", "fileName"},
	            new int []{ R.id.tvId, R.id.vrBeginTime, R.id.vrFileName },
	            0);
	        // How each column reaches its view is decided by BeginTimeViewBinder, which is given
	        // this fragment.
	        adapter.setViewBinder(new BeginTimeViewBinder(this));
	        setListAdapter(adapter);
	        setListShown(false);
			// The list stays hidden until swapCursorAndShow, and initLoader reuses the loader with
			// id 0 after a configuration change.
			getLoaderManager().initLoader(0, null, this);
	    }

	    @Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	        Log.i("FragmentComplexList", "Item clicked: " + id);
	        // The file name is read back from the row's bound TextView. A row whose name is empty
	        // or only whitespace opens nothing.
	        String filename = ((TextView) v.findViewById(R.id.vrFileName)).getText().toString();
	        if (filename.trim().length() > 0){
				openVoicePlayer(VoicePlayer.class, id, filename);
	        }
	    }

	    public void openVoicePlayer(final Class<?> klass, long id, String filename){
	        Intent i = new Intent().setClass(getActivity(), klass);
	        i.putExtra("VoicePlayerId", id);
	        i.putExtra("VoicePlayerFileName", filename);
	        // Because the fragment calls startActivityForResult, the result comes back to this
	        // fragment's onActivityResult, where 30001 is matched.
	        startActivityForResult(i, 30001);
	    }

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data){
			// A delete happens only when "VoicePlayerDelete" is true and "VoicePlayerId" is 0 or
			// more. For example, delete true with id 12 removes record 12, while delete true with
			// no id keeps -1 and does nothing. Any exception thrown here is swallowed.
			boolean doDelete = false;
			Long voiceRecordId = -1L;
			if (requestCode == 30001){
				try {
					if (data != null){
						if (data.hasExtra("VoicePlayerDelete")){
							doDelete = data.getBooleanExtra("VoicePlayerDelete", false);
						}
						if (data.hasExtra("VoicePlayerId")){
							voiceRecordId = data.getLongExtra("VoicePlayerId", -1L);
						}
						if (doDelete && (voiceRecordId > -1L)){
							deleteVoiceRecord(voiceRecordId);
						}
					}
				} catch (Exception e) {
					// 何もしない
				}
			}

			// Other request codes, and every code after the delete step, go on to the base class.
			super.onActivityResult(requestCode, resultCode, data);
		}
        /**
         * Removes the row at contentUri/id, then counts the records still linked to the current
         * call; at zero it clears that call's hasrecord flag.
         */
        public void deleteVoiceRecord(Long id){
	        Uri baseUri = StarTCPVoiceRecords.contentUri;
	        baseUri = ContentUris.withAppendedId(baseUri, id);
	        getActivity().getContentResolver().delete(baseUri, null, null);
	        if (countVoiceRecords(this.recentId) <= 0){
	        	clearRecentFlag(this.recentId);
	        }
        }

        public int countVoiceRecords(Long recentId){
	        Uri baseUri = StarTCPVoiceRecords.contentUri;
	        // The selection is built by concatenation, so recentId 5 gives "recentId=5".
	        String where = "recentId="+recentId.toString();
	        Cursor cursor = getActivity().getContentResolver().query(baseUri, null, where, null, null);
	        // A null cursor counts as zero, which makes deleteVoiceRecord clear the flag.
	        int count = (cursor == null) ? 0 : cursor.getCount();
	        if (cursor != null){
	        	cursor.close();
	        }
	        return count;
        }

        public int clearRecentFlag(Long recentId){
        	ContentValues values = new ContentValues();
        	values.put("hasrecord", Boolean.valueOf(false));
	        Uri baseUri = StarTCPRecents.contentUri;
	        baseUri = ContentUris.withAppendedId(baseUri, recentId);
	        // Returns the number of rows updated, which is 0 when no call has this id.
	        return getActivity().getContentResolver().update(baseUri, values, null, null);
        }

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	        Uri baseUri = StarTCPVoiceRecords.contentUri;
	        // For recentId 5 the selection is "recentId=5"; a negative id drops the selection
	        // entirely.
	        String where = "recentId="+recentId.toString();
	        if (recentId < 0){
	        	where = null;
	        }
	        return new CursorLoader(getActivity(), baseUri, voiceColumns, where, null, "beginTime COLLATE LOCALIZED DESC");
		}

	    public void onLoadFinished(Loader loader, Cursor data) {
	        swapCursorAndShow(loader, data);
	    }

	    public void onLoaderReset(Loader<Cursor> loader) {
	        adapter.swapCursor(null);
	    }

	    public void swapCursorAndShow(Loader<?> loader, Cursor data){
	    	adapter.swapCursor(data);
	    	data.getCount();
	    	// showRecentDetails must run before loadContactPhoto because it fills phoneNumber.
	    	// Both run on every load, so the header is refreshed along with the list.
	    	showRecentDetails();
	    	loadContactPhoto();
	        if (isResumed()) {
	            setListShown(true);
	        } else {
	            setListShownNoAnimation(true);
	        }
	    }

	    private void loadContactPhoto() {
	    	Bitmap photo_bitmap;
	    	if (phoneNumber.length() > 0){
				Uri lookupUri = lookupContactUri(phoneNumber);
				if (lookupUri != null){
		        	// The photo subdirectory of a contact URI yields that contact's thumbnail as a
		        	// blob in the PHOTO column.
		        	Uri photoUri = Uri.withAppendedPath(lookupUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
					Cursor cursor = getActivity().getContentResolver().query(photoUri, new String[] {ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
					if (cursor != null){
						try {
						    if (cursor.moveToFirst()){
						        byte[] photoData = cursor.getBlob(0);
						        if (photoData != null) {
						            // decodeByteArray returns null for bytes it cannot decode, and
						            // setImageBitmap(null) then clears the image.
						            photo_bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
									ImageView ivPhoto = (ImageView) getActivity().findViewById(R.id.recent_headimage);
									ivPhoto.setImageBitmap(photo_bitmap);
						        }
						    }
						} finally {
							cursor.close();
						}
					}
				}
	    	}
	    }
	    private void showRecentDetails() {
	        // Only positive ids are looked up; 0 and -1 leave the header fields as they are.
	        if (recentId > 0L) {
	            try{
			        Uri baseUri = StarTCPRecents.contentUri;
			        baseUri = ContentUris.withAppendedId(baseUri, recentId);
					Cursor cursor = getActivity().getContentResolver().query(baseUri, recentColumns, null, null, null);
					// A null cursor throws at this point, and the outer catch leaves the header
					// unchanged.
					if (cursor.getCount() > 0){
						TextView toNo = (TextView)getActivity().findViewById(R.id.recent_no);
						TextView toDate = (TextView)getActivity().findViewById(R.id.recent_date);
						TextView toTime = (TextView)getActivity().findViewById(R.id.recent_time);
				        TextView toDuration = (TextView)getActivity().findViewById(R.id.recent_duration);
				        Resources res = getResources();
				        try {
				            cursor.moveToFirst();
				            // phoneNumber is set before beginTime is parsed. If the parse fails,
				            // the catch returns before toNo is filled, but the number is still
				            // used for the photo and for dialing.
				            phoneNumber = cursor.getString(cursor.getColumnIndex("calledNumber")).toString();
				            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
				            // beginTime is stored as text in this pattern and is parsed into a
				            // Date, then shown with the device locale's default date and time
				            // formats.
				            Date beginTime = sdf.parse(cursor.getString(cursor.getColumnIndex("beginTime")));
				            DateFormat dateFormat = DateFormat.getDateInstance();
				            DateFormat timeFormat = DateFormat.getTimeInstance();
				            toDate.setText(dateFormat.format(beginTime));
				            toTime.setText(timeFormat.format(beginTime));
				            // The stored duration is in milliseconds; for example, 65300 is shown
				            // as "65.3" followed by the seconds unit string.
				            double duration = cursor.getDouble(cursor.getColumnIndex("duration")) / 1000.0;
				            toDuration.setText(Double.toString(duration)+" "+res.getString(R.string.measurements_second));
				            toNo.setText(phoneNumber);
				        } catch (Exception e){
				        	return;
				        } finally {
					        cursor.close();
				        }
					}

	            } catch (Exception e){
	            }
	        }
		}

	    @SuppressWarnings("deprecation")
		private Uri lookupContactUri(String telNo){
	    	Uri contactUri = null;
	    	// Encoding keeps the number as one path segment. The _id that PhoneLookup returns is a
	    	// contact id, which is why it is appended to Contacts.CONTENT_URI.
	    	Uri queryUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(telNo));
	    	String [] colums = new String [] {
	    		ContactsContract.Data._ID
	    	};
	    	Cursor cursor = getActivity().getContentResolver().query(queryUri, colums, null, null, null);
	    	try {
		    	// With several matches only the first is used; with none, null is returned and
		    	// loadContactPhoto does nothing.
		    	if (cursor.getCount() > 0){
		    		cursor.moveToFirst();
		    		int idx = cursor.getColumnIndex(ContactsContract.Data._ID);
		    		Long contactId = cursor.getLong(idx);
		    		contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		    	}
	    	} finally {
	    		cursor.close();
	    	}
	    	return contactUri;
	    }
	    /**
	     * Turns "yyyyMMddkkmmssSSS" into "yyyy-MM-dd HH:mm:ss" and drops the milliseconds. If
	     * parsing fails, the input is returned unchanged.
	     */
	    public String reformatDate(String dateStr){
	    	String formattedDate = dateStr;
	    	try {
				SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddkkmmssSSS");
				Date date = inputFormat.parse(dateStr);
				SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				formattedDate = outputFormat.format(date);
	    	} catch (Exception e){
	    	}
	    	return formattedDate;
	    }

		public void dialNumber(){
			// The flag is set before anything else, so a second tap while it is set does nothing.
			// When Utils.registered is false, the flag is cleared again and only an error toast is
			// shown.
			if (!Utils.callActive){
				Utils.callActive = true;
				try {
					String destination = Utils.normalizePhoneNo(getActivity(), this.phoneNumber);
					if (!Utils.registered){
						Utils.callActive = false;
						Toast.makeText(
								getActivity(),
								getResources().getString(R.string.error_net),
								Toast.LENGTH_LONG
								).show();
					} else {
						// DialingActivity receives the normalized number under "phoneNo".
						Intent i = new Intent(getActivity(), DialingActivity.class);
		                i.putExtra("phoneNo", destination);
		                startActivity(i);
					}
				} catch (Exception e){
				}
			}
		}

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
	    // Calling super lets the fragment activity route results of requests started by the
	    // fragment, such as 30001, back to that fragment.
	    super.onActivityResult(requestCode, resultCode, data);
    }

	public void onClick(View v){
		switch (v.getId()){
		// Only the back button is handled, and it closes the screen; any other view id is ignored.
		case R.id.buttonBackToRecent:
			finish();
			break;
		default:
			break;
		}

	}

	public Long getRecentId(){
		Intent i = getIntent();
	    // A missing intent or a missing extra both give -1, the sentinel the fragment treats as
	    // "no call chosen".
	    if (i == null) return Long.valueOf(-1L);
	    if (!i.hasExtra("recent_id")) return Long.valueOf(-1L);
		return Long.valueOf(getIntent().getLongExtra("recent_id", -1L));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Long recentId = getRecentId();

        FragmentManager fm = getSupportFragmentManager();
        // A restored fragment is reused after recreation and gets its id back from its arguments,
        // so this check keeps a second copy from being added.
        if (fm.findFragmentById(android.R.id.content) == null) {
            RecentListFragment list = new RecentListFragment(recentId);
            fm.beginTransaction().add(android.R.id.content, list).commit();
        }

    }

}
