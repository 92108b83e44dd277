/*
 * Shows a list of speakers, companies or menu entries, read from a local database for one parent
 * menu id and optionally filtered by a search string from the intent. onCreate reads the extras,
 * builds the rows through setListAdapter and wires the logo, search and back buttons. The search
 * dialog restarts this activity with the typed string rather than filtering in place.
 * setListAdapter fills the static checklist array through GetSearchResults, and the row click
 * handler indexes that array by position to choose what opens: a PDF abstract (downloaded on first
 * tap, then the tap is replayed), a deeper menu level, a feedback or external link, or a detail
 * page.
 */
package com.fenrovo.conference2016;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NavigationFull extends ListActivity implements OnClickListener {
	ListView lv;
	
	private static String[] mListContent;
	private static String[][] info;
	/**
	 * Raw database rows behind the list, one per adapter entry in the same order; static, so
	 * shared by every instance of this activity. The click handler reads column 9 (entry kind), 10
	 * (external link) and 12 (feedback id).
	 */
	private static String[][] checklist;

	MySpeakerAdapter adapter;
	
	Integer onlineFlag;
	Integer parentID;
	/**
	 * 0 means no search: the search button is hidden and GetSearchResults uses the plain info
	 * listing.
	 */
	Integer searchFlag;
	String title;
	String searchString;
	AlertDialog dialog;
	
	EditText input;

	ArrayList<SpeakerListingSearch> search;
	ArrayList<SpeakerListingSearch> results;

	LinearLayout indexLayout;
	/**
	 * Maps each leading character to the first list position that starts with it.
	 */
	Map<String, Integer> mapIndex;
	
	String url;
	File file;
	String docName;

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
       
        setContentView(R.layout.navigationfull);

        ImageButton logobutton = findViewById(R.id.logo);
        // The logo goes to the home screen and finishes this page so it is not left on the back
        // stack.
        logobutton.setOnClickListener(new OnClickListener() {  	
        	public void onClick(View v) {
        		Intent intent = new Intent().setClass(NavigationFull.this, insightApp.class);
        		startActivity(intent);
        		NavigationFull.this.finish();
        	}
        });

        Bundle extras = getIntent().getExtras();
		// parentID arrives as a string extra; a missing or non-numeric value makes parseInt throw.
		parentID = Integer.parseInt(extras.getString("parentID"));
		title = extras.getString("title");
		// Bundle.getInt returns 0 when the key is absent, so a missing "search" extra behaves as
		// no search.
		searchFlag = extras.getInt("search");
		searchString = extras.getString("searchString");
		
		TextView tv = findViewById(R.id.titleInfo);
		tv.setText(title);
		TextView tsub = findViewById(R.id.subTitle);
		tsub.setVisibility(View.GONE);

		DataBaseHelperNEW myDbHelper = new DataBaseHelperNEW(this,getString(R.string.dataPath));
		myDbHelper.openDataBase();
 		
		info = myDbHelper.getSpeakerListing(parentID, searchString);  // get the current content for the page
		myDbHelper.close();
		
		mListContent = new String[info.length];
		// For parent 4 a label joins column 2 and column 1 with a comma; otherwise it is column 4.
		// Rows whose column 0 is null leave a null label.
		for (int r = 0; r < info.length; r++) {
			if (info[r][0] != null) {
				if (parentID == 4) {
					mListContent[r] = info[r][2] + ", " + info[r][1];
				} else {
					mListContent[r] = info[r][4];
				}
			}
		}

		lv = findViewById(android.R.id.list);
		
		// onResume calls this again, so on first start the list is built twice.
		setListAdapter();
		
		indexLayout = findViewById(R.id.side_index);
		indexLayout.setVisibility(View.GONE);
		
		ImageButton searchbutton = findViewById(R.id.searchButton);
		if (searchFlag == 0) {
			searchbutton.setVisibility(View.GONE);
		}
		
		searchbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { 
			
			    AlertDialog.Builder alert = new AlertDialog.Builder(NavigationFull.this);
			    alert.setTitle("Search");
			    alert.setIcon(R.drawable.icon);
			    
			    if (parentID == 4) {
			    	alert.setMessage("Search by speaker name:");
			    } else {
			    	alert.setMessage("Search by name:");
			    }
			    
			    // Set an EditText view to get user input
			    input = new EditText(NavigationFull.this);
			    alert.setView(input);

			    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
									
					// Starts a fresh copy of this page with search set to 1 and the same title and
					// parent, then finishes this one, so repeated searches do not pile up on the
					// back stack.
					Intent intent = new Intent(NavigationFull.this, NavigationFull.class);
					intent.putExtra("search", 1);
					intent.putExtra("title", title);
					intent.putExtra("parentID", String.valueOf(parentID));
					intent.putExtra("searchString", input.getText().toString());
					startActivity(intent);
					NavigationFull.this.finish();
				}
			    });
	
			    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				    // Canceled.
				}
			    });
	
			    alert.show();    
			}
		});
		  
		// back button, handled like the system back key
        ImageButton backbutton = findViewById(R.id.backButton);
        
        backbutton.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {       			
        		onBackPressed();
        	}
        });        

	}
	
	/**
	 * Walks the names in order and keeps only the first position of each leading character;
	 * LinkedHashMap keeps the letters in list order. For {"Adams","Allen","Brown"} the map is A→0,
	 * B→2. Each name must be non-null and non-empty, or substring throws.
	 */
	private void  getIndexList(String[] names){
	    
		mapIndex = new LinkedHashMap<String, Integer>();
		
		for (int i=0; i < names.length; i++) {
	        String name = names[i];
	        String index = name.substring(0, 1);
	        
	        if (mapIndex.get(index)==null)
	            mapIndex.put(index, i);
	        }
	    }

	/**
	 * Needs mapIndex filled by getIndexList first; each letter becomes a TextView with this
	 * activity as its click listener.
	 */
	private void displayIndex() 
	{
	
	    List<String> indexList = new ArrayList<String>(mapIndex.keySet());

	    for (String index : indexList) 
	    {
	        TextView textView = (TextView) getLayoutInflater().inflate(
	                R.layout.index, null);
	        textView.setText(index);
	        textView.setOnClickListener(this);
	        indexLayout.addView(textView);
	    }
	}

	@Override
	public void onClick(View view) {
	 
	    TextView selectedIndex = (TextView) view;
	    // Only the letters added by displayIndex use this listener; the tapped letter's stored
	    // position becomes the list selection.
	    lv.setSelection(mapIndex.get(selectedIndex.getText()));
	}
	
	@Override
	public void onResume(){
			super.onResume();
		 	setListAdapter();
	}

	/**
	 * Each call builds a new adapter from a fresh query and replaces the row click listener.
	 */
	public void setListAdapter() {
		search = GetSearchResults();
		adapter = new MySpeakerAdapter(this, search); 
		lv.setAdapter(adapter);
		lv.setClickable(true);
		
		// this is taking you to the pop up page
		lv.setOnItemClickListener(new OnItemClickListener() { 
		
	        
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				
				final SpeakerListingSearch fullObject = (SpeakerListingSearch) lv.getItemAtPosition(position);

				// The row object comes from the adapter but the entry kind comes from checklist at
				// the same position; this works because GetSearchResults adds exactly one entry
				// per checklist row, in order. Tests use contains in this order, so a kind holding
				// both "parent" and "external" takes the parent branch.
				if (checklist[position][9].contains("abstract")) {
					// open pdf abstract

					DataBaseHelperNEW myDbHelper = new DataBaseHelperNEW(NavigationFull.this, getString(R.string.dataPath));
					myDbHelper.openDataBase();
					// Looks up the abstract by the id stored from column 11 and takes column 2 of
					// its first row as the download URL.
					url = myDbHelper.getAbstractID(Integer.parseInt(fullObject.getPDF()), "")[0][2];
					myDbHelper.close();

					// docName is the last path segment; for "x/y/talk.pdf" the split gives three
					// parts and lastItem is 2, so docName is "talk.pdf".
					String[] documentName = url.split("[/]");
					int lastItem = documentName.length-1; 
					docName = documentName[lastItem];
					Log.d("URL", url);
					Log.d("docName", docName);
					
					// The data path is joined to the name with no separator added, so it must end
					// with one for the file to sit inside that folder.
					file = new File(getString(R.string.dataPath) + docName);
				
					if(!file.exists()){
						// the row is tapped again once the whole file is stored; a failed download opens nothing
						downloadPDF4App download = new downloadPDF4App() {
							// onPostExecute runs on the UI thread; replaying the click re-enters
							// this handler, which then finds the file and opens the viewer.
							protected void onPostExecute(String result) {
								if (result.equals("success")) {
									lv.performItemClick(view, position, id);
								}
							}
						};
						download.execute();
						// Returns so nothing opens until the download task replays the tap.
						return;
					}
					// the file is stored by now
					while (true) {
						if (file.exists()) {
							break;}
					}
					Uri uri = Uri.parse(getString(R.string.dataPath) + docName);
					// open the document in the pdf viewer
					Intent intent = new Intent(NavigationFull.this,
							MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
					
					
				} else if (checklist[position][9].contains("parent")) {
						// go to next level

						Intent previewMessage = new Intent(NavigationFull.this,
								NavigationFull2.class);
						// Passes this page's parent, search state and title along so the next
						// level can return here.
						previewMessage.putExtra("pageID",
								fullObject.getContactID().toString());
						previewMessage.putExtra("parentID",
								fullObject.getMenuID().toString());
						previewMessage.putExtra("backParent", parentID);
						previewMessage.putExtra("search", searchFlag);
						previewMessage.putExtra("searchString", searchString);
						previewMessage.putExtra("title", title);
						startActivity(previewMessage);
						NavigationFull.this.finish();
					
				}  else if (checklist[position][9].contains("internal-feedback")) {
					// open feedback page
					
					 DataBaseHelperNEW myDbHelper = new DataBaseHelperNEW(NavigationFull.this,getString(R.string.dataPath));
					 myDbHelper.openDataBase();
					
					
					Intent previewMessage = new Intent(NavigationFull.this,
							whatsOn.class);
					// The feedback address is the CMS base plus "/feedback/view/" plus column 12;
					// a column value of 17 gives "<cmsurl>/feedback/view/17".
					String feedbacklink = getString(R.string.cmsurl) + "/feedback/view/" + checklist[position][12];
					previewMessage.putExtra("link", feedbacklink);
					myDbHelper.close();
					previewMessage.putExtra("id", "twitter");
					startActivity(previewMessage);
					
				} else if (checklist[position][9].contains("external")) {
					// open external link

					Intent previewMessage = new Intent(NavigationFull.this,
							whatsOn.class);
					previewMessage.putExtra("link", checklist[position][10]);
					previewMessage.putExtra("id", "twitter");
					startActivity(previewMessage);
					NavigationFull.this.finish();
					
	
				} else {
					getSharedPreferences("releaseInfo", MODE_PRIVATE);
										
					// go to next level

					if (parentID == 4 || parentID == 5 || parentID == 6) {
						// speaker details - each entry is a speaker - move to next level

						Intent previewMessage = new Intent(NavigationFull.this,
								pageLayoutSpeaker.class);
						previewMessage.putExtra("pageID",
								fullObject.getContactID().toString());
						previewMessage.putExtra("parentID",
								parentID.toString());
						previewMessage.putExtra("source", 1);
						startActivity(previewMessage);
					} else {
						
						// pop up box
						Intent previewMessage = new Intent(NavigationFull.this,
								pageLayoutFull.class);  // display or pop up
						previewMessage.putExtra("parentID",
								fullObject.getMenuID().toString());
						previewMessage.putExtra("pageID",
								fullObject.getContactID().toString());
						previewMessage.putExtra("source", 1);
						
						startActivity(previewMessage);
						
					}

					

				}
				
			}
		});
	}
	

	/**
	 * Chooses the query: no search gives the info listing, a search under parent 5 or 6 gives the
	 * company listing, and any other search gives the speaker listing. Columns 0, 7, 13 and 11 for
	 * abstracts are parsed as integers, so a non-numeric value there throws.
	 */
	private ArrayList<SpeakerListingSearch> GetSearchResults() {

		results = new ArrayList<SpeakerListingSearch>();
		SpeakerListingSearch sr1 = new SpeakerListingSearch();

		DataBaseHelperNEW myDbHelper = new DataBaseHelperNEW(NavigationFull.this,getString(R.string.dataPath));
		myDbHelper.openDataBase();

		if(searchFlag==0) {
			checklist = myDbHelper.getInfoListing(parentID); 
		}
		else {
			if (parentID == 5 || parentID == 6) {
				checklist = myDbHelper.getCompanyListing(parentID, searchString); 
			} else {
				checklist = myDbHelper.getSpeakerListing(parentID, searchString);
			}
		}

		for (int r=0; r < checklist.length; r++) {
			sr1.setContactID(Integer.parseInt(checklist[r][0]));
			sr1.setType(0);
			// An empty column 13 keeps the type at 0.
			if (checklist[r][13].length() > 0) {
				sr1.setType(Integer.parseInt(checklist[r][13]));
			}
			
			// Abstract rows take their name from column 0 of the abstract record and show no
			// company.
			if (checklist[r][9].contains("abstract")) {
				String abstractName = myDbHelper.getAbstractID(Integer.parseInt(checklist[r][11]), "")[0][0];
				sr1.setName(abstractName);
				sr1.setCompany("");
			} else {
				sr1.setName(checklist[r][4]);
				sr1.setCompany(checklist[r][8]);
			}
			sr1.setImage(checklist[r][6]);
			sr1.setPosition(checklist[r][8]);
			sr1.setPDF(checklist[r][11]);
			sr1.setMenuID(Integer.parseInt(checklist[r][7]));
			// Under parents 5 and 6 the row's menu id is replaced by the parent, so the detail
			// page gets that parent.
			if (parentID == 5 || parentID == 6) {
				sr1.setMenuID(parentID);
			}
			// Column 14 containing "session" sets the agenda id to 1, otherwise 0.
			if (checklist[r][14].contains("session")) {
				sr1.setAgendaID(1);
			} else {
				sr1.setAgendaID(0);
			}
			
			results.add(sr1);	
			// A new object is made for every row so each list entry is a distinct instance.
			sr1 = new SpeakerListingSearch();
		}

		myDbHelper.close();
		return results;	}

	class  downloadPDF4App extends AsyncTask<String, String, String> {
        /**
         * Ignores its parameters and reads the url and docName fields, which the click handler
         * sets just before execute; any exception yields "failed".
         */
        protected String doInBackground(String... burl) {
                try {
                                DownloadManager dm = new DownloadManager();
                                dm.DownloadFromUrl(url,docName);                                        
                } catch (Exception e) {
                        e.printStackTrace();
                        return "failed";
                }
			   return "success";
        }
	}

	class  downloadPDF4Email extends AsyncTask<String, String, String> {

        protected String doInBackground(String... burl) {
                try {

                		// An existing file is kept and counts as success, so a file is fetched
                		// once.
                		if(!file.exists()) {
							URL u = new URL(url);
							HttpURLConnection c = (HttpURLConnection) u.openConnection();
							try (FileOutputStream f = new FileOutputStream(file)) {
								c.setRequestMethod("GET");
								c.setDoOutput(true);
								c.connect();
								InputStream in = c.getInputStream();

								byte[] buffer = new byte[1024];
								int len1 = 0;
								// Copies in 1024-byte chunks until read returns 0 or -1 at end of
								// stream; try-with-resources closes the file and finally always
								// disconnects.
								while ((len1 = in.read(buffer)) > 0) {
									f.write(buffer, 0, len1);
								}
							} finally {
								c.disconnect();
							}
                		}
                } catch (Exception e) {
                        e.printStackTrace();
                        // a failed download leaves no file, so the next one is not skipped
                        file.delete();
                        return "failed";
                }
			   return "success";
        }
	}
	
	 /**
	  * Opens file in whichever installed app handles PDFs, passing its file URI with the PDF MIME
	  * type; file must already be set by the abstract branch.
	  */
	 public void showPdf() {
		 
		    while(!file.exists())
		    {
		    }
			
		     PackageManager packageManager = getPackageManager();

		     Intent testIntent = new Intent(Intent.ACTION_VIEW);

		     testIntent.setType("application/pdf");

		     packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

		    Intent intent = new Intent();

		    intent.setAction(Intent.ACTION_VIEW);

		    Uri uri = Uri.fromFile(file);

		    intent.setDataAndType(uri, "application/pdf");
		    startActivity(intent);

				}
	
	@Override
	public void onBackPressed(){
		Intent myIntent;
		// The At a Glance page (parent 2) returns there; every other parent returns to the home
		// screen, and this page finishes in both cases.
		if (parentID == 2) {  // at a glance 
			myIntent = new Intent(this, AtAGlance.class);	
		} else {
			myIntent = new Intent(this, insightApp.class);
		}
		startActivity(myIntent);
		NavigationFull.this.finish();
    }
	
}
