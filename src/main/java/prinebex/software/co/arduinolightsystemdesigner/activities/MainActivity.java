/*
 * Main screen of an Android light-sequence designer. It keeps an ordered list of DesignStep
 * entries in a DesignListAdapter and lets the user add, edit, copy, move, delete and clear them.
 * It plays the list on an on-screen channel panel, saves and loads the list as .isdl text files in
 * a folder the user picks, and writes an .ino sketch by filling placeholders in a template.
 * Results from the step editor and the document pickers come back through onActivityResult, keyed
 * by the request codes. Playback callbacks inherited from PlaybackActivity are posted through
 * uiHandler so that they update views on the main thread. Playback is stopped before any action
 * that edits the list or leaves the screen.
 */
package prinebex.software.co.arduinolightsystemdesigner.activities;

import androidx.core.app.ActivityCompat;
import androidx.documentfile.provider.DocumentFile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.dialog.ChannelChoiceListener;
import app.ui.dialog.LevelChoiceListener;
import app.ui.dialog.PlaybackActivity;
import app.ui.adapter.DesignListAdapter;
import app.codegen.DesignCodeGenerator;
import app.dialog.AboutDialog;
import app.model.DesignPayload;
import app.model.DesignStep;
import app.device.DesignExporter;

import prinebex.software.co.arduinolightsystemdesigner.R;
import prinebex.software.co.arduinolightsystemdesigner.custom.components.LightPannel;
import prinebex.software.co.arduinolightsystemdesigner.custom.components.NumericUpDown;
import prinebex.software.co.arduinolightsystemdesigner.custom.components.ProgressBar;
import prinebex.software.co.arduinolightsystemdesigner.preference.ApplicationPreferences;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends PlaybackActivity implements View.OnClickListener{

    /**
     * Request codes handed to startActivityForResult; onActivityResult switches on them to tell
     * which editor or picker returned. Each value must differ from the others so that results are
     * routed correctly.
     */
    private static final int REQ_CREATE_DESIGN = 784;
    private static final int REQ_SAVE_DESIGN = 785;
    private static final int REQ_OPEN_DESIGN = 786;
    private static final int REQ_GENERATE_CODE = 787;
    /**
     * Only used to tag the runtime permission request made in onCreate.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 200;
    /**
     * Width cap shared by every add and copy check and by the usage bar, whose maximum is set to
     * this value in onCreate. Adding a step requires the adapter's reported width to be strictly
     * below it.
     */
    private static final int MAX_DESIGN_WIDTH = 2048;

    /**
     * View references assigned in onCreate; they are null until that method has run.
     */
    public ImageView addStepsButton;
    public ImageView clearDesignsButton;
    public ImageView playButton;
    public ImageView saveButton;
    public ImageView addBreakButton;
    public NumericUpDown channelsInput;
    public ListView designsList;
    public LightPannel channelPanel;
    public TextView designsCountText;
    public TextView playStatusText;
    public ProgressBar progressBar;


    /**
     * A no-argument Handler binds to the looper of the thread that builds it. Field initializers
     * run when the activity is constructed, on the main thread, so runnables posted here run on
     * the main thread whatever thread the playback callbacks use.
     */
    public Handler uiHandler=new Handler();

    //listeners
    public DesignListAdapter.DesignActionListener designActionListener=new DesignListAdapter.DesignActionListener() {
        @Override
        public void onAction(final int position, DesignListAdapter.DesignAction action, String[] values, final DesignStep design) {
            switch (action)
            {
                case DELETE:
                    //ask to delete
                    AlertDialog.Builder delDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    delDialogBuilder.setCancelable(false);
                    delDialogBuilder.setTitle("Delete Design!");
                    // position is 0-based, so the message adds one; the first row asks about
                    // "design 1".
                    delDialogBuilder.setMessage("Are you sure to delete the design "+(position+1)+" ?");
                    delDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                    // set positive button: 'OK'
                    delDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            // The removal runs only after OK, using the position captured when the
                            // dialog was built. Every list edit in this class follows the same
                            // three steps: change designs, call notifyDataSetChanged so the
                            // ListView redraws, then call notifyDesignCountChanged with the new
                            // count.
                            DesignListAdapter listAdapter = getDesignAdapter();
                            listAdapter.designs.remove(position);
                            listAdapter.notifyDataSetChanged();
                            listAdapter.notifyDesignCountChanged(listAdapter.getDesignCount());
                        }
                    });

                    // set negative button: 'Cancel'
                    delDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {}
                    });
                    delDialogBuilder.show();
                    break;
                case COPY:
                    // The COPY option opens the position chooser only while the total width is below
                    // MAX_DESIGN_WIDTH. The copy itself is rechecked in onDesignActionSelected.
                    if(getDesignAdapter().getTotalWidth()>=MAX_DESIGN_WIDTH)
                    {
                        showMessage("Error!","Can't copy anymore. Device storage is full", android.R.drawable.ic_dialog_alert);
                    }
                    else
                    {
                        // Opens the inherited position chooser with the row's values; the target
                        // the user picks comes back through onDesignActionSelected.
                        MainActivity.super.showDesignActionDialog(action, position, MainActivity.this, values, "Copy to...", design);
                    }
                    break;
                case MOVE:
                    MainActivity.super.showDesignActionDialog(action,position,MainActivity.this,values,"Move to...",design);
                    break;
                case PLAY:
                    // Any running playback is stopped first. Playback then restarts from the
                    // tapped row with repeatForever set, and the play button shows the stop icon
                    // so a second tap on it stops playback.
                    MainActivity.super.stopPlayback();
                    repeatForever=true;
                    playButton.setImageResource(R.mipmap.stop);
                    designsList.smoothScrollToPosition(position);
                    MainActivity.super.startPlaybackAt(getDesignAdapter().designs,position);
                    break;
            }
        }
    };

    /**
     * Receives the adapter's count and width report and mirrors it in the counter label and the
     * usage bar. The bar's maximum is MAX_DESIGN_WIDTH, so its progress is relative to that cap.
     */
    public DesignListAdapter.MemoryUsageListener adapterStateListener =new DesignListAdapter.MemoryUsageListener() {
        @Override
        public void onMemoryChanged(int designCount, int currentDesignWidth) {
            designsCountText.setText(String.valueOf(designCount));
            progressBar.setProgressValue(currentDesignWidth);
            // The label is rebuilt after setProgressValue so that it shows the percentage of the
            // value just set.
            progressBar.setText("Arduino Memory Usage - "+progressBar.getPercentage()+"%");
        }
    };

    /**
     * Attached to channelsInput in onCreate; every change of the channel count passes through it.
     */
    public NumericUpDown.ValueChangedListener channelsChangedListener=new ChannelsClickListener();

    /**
     * A lower or equal channel count only changes the panel. A higher one asks first: OK clears the
     * designs and sets the panel, Cancel puts the old count back.
     */
    public class ChannelsClickListener implements NumericUpDown.ValueChangedListener {
        /**
         * The OK and Cancel listeners are given this listener object, not the activity itself;
         * this field carries the outer activity with it.
         */
        public MainActivity activity=MainActivity.this;

        @Override
        public void onValueChanged(int oldValue, int newValue) {
            // A drop or no change, for example 8 to 6, only updates the panel and keeps the
            // designs. A rise, for example 6 to 8, opens the confirmation dialog.
            if(newValue<=oldValue)
                channelPanel.setChannels(newValue);
            else
            {
                //ask to change the channels
                AlertDialog.Builder channelDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                channelDialogBuilder.setCancelable(false);
                channelDialogBuilder.setTitle("Change Channels!");
                channelDialogBuilder.setMessage("Are you sure to change the channels ?\n\nWarning:\nCurrent designs gets cleared");
                channelDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                // OK gets the new count to apply, and Cancel gets the old count to restore.
                channelDialogBuilder.setPositiveButton("OK", new ChannelChoiceListener(this, newValue));
                channelDialogBuilder.setNegativeButton("Cancel", new LevelChoiceListener(this, oldValue));
                channelDialogBuilder.show();
            }
        }
    }

    /**
     * Playback is stopped before the channel count changes.
     */
    public static void prepareForChannelChange(MainActivity activity) {
        activity.stopPlayback();
    }

    public AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long rowId) {
            // The tapped row's step fills the editor, and the row index travels as "position" so
            // the result replaces that same row.
            DesignStep designStep = getDesignAdapter().getItem(position);

            Intent openDesginActivity=new Intent(MainActivity.this,StepsActivity.class);
            // These extra keys must match the keys read back under REQ_CREATE_DESIGN in
            // onActivityResult, or the edited values come back as their defaults.
            openDesginActivity.putExtra("channels",channelsInput.getValue());
            openDesginActivity.putExtra("delay",designStep.delay);
            openDesginActivity.putExtra("iterations",designStep.iterations);
            openDesginActivity.putExtra("flickerCount",designStep.flickerCount);
            openDesginActivity.putExtra("flickerDelay",designStep.flickerDelay);
            openDesginActivity.putExtra("values",designStep.values);
            openDesginActivity.putExtra("position",position);
            openDesginActivity.putExtra("mode","EDIT");
            // Playback is stopped before the editor opens, because this screen is paused while the
            // editor is shown.
            MainActivity.super.stopPlayback();
            startActivityForResult(openDesginActivity, REQ_CREATE_DESIGN);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup below returns null.
        setContentView(R.layout.activity_main);

        addStepsButton=findViewById(R.id.main_btn_add_steps);
        playButton=findViewById(R.id.main_btn_play);
        clearDesignsButton=findViewById(R.id.main_btn_clear_designs);
        saveButton=findViewById(R.id.main_btn_save);
        addBreakButton=findViewById(R.id.main_btn_add_break);
        channelsInput=findViewById(R.id.main_nud_channels);
        designsList=findViewById(R.id.list_desings);
        channelPanel=findViewById(R.id.main_light_pannel1);
        designsCountText=findViewById(R.id.main_tv_designs_count);
        playStatusText=findViewById(R.id.main_tv_play_status);
        progressBar=findViewById(R.id.progressBar);

        // All five buttons share this activity's onClick, which tells them apart by view id.
        addStepsButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        clearDesignsButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addBreakButton.setOnClickListener(this);
        channelsInput.setValueChangedListener(channelsChangedListener);
        designsList.setOnItemClickListener(itemClickListener);
        progressBar.setMax(MAX_DESIGN_WIDTH);

        // The adapter starts with an empty list and is the only store of designs; getDesignAdapter
        // reads it back from the ListView. Both listeners are attached here, before the list is
        // first drawn.
        DesignListAdapter listAdapter=new DesignListAdapter(MainActivity.this,new ArrayList<DesignStep>());
        listAdapter.actionListener = designActionListener;
        listAdapter.memoryListener = adapterStateListener;
        designsList.setAdapter(listAdapter);

        //check permissions
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Runtime permission checks exist from API 23 (M) on. Below that level, permissions listed
        // in the manifest are granted at install time and nothing is requested here.
        if (currentapiVersion >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.WAKE_LOCK)!= PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
            {
                // If any one of the three is missing, all three are requested together in a single
                // dialog.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WAKE_LOCK,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class gets the result first, then this method handles its own request codes.
        super.onActivityResult(requestCode, resultCode, data);

        // Collects at most one error text per result. It is shown once at the end of the method,
        // and only if it is not empty; successful paths either return early or leave it empty.
        StringBuilder errMessage=new StringBuilder();

        switch (requestCode)
        {
            case REQ_CREATE_DESIGN:
                // A cancelled editor returns a code other than RESULT_OK and changes nothing.
                if(resultCode==RESULT_OK)
                {
                    Bundle result=data.getExtras();
                    if(result!=null)
                    {
                        //new design data received
                        DesignStep newDesignStep=new DesignStep(
                                result.getInt("delay",0),
                                result.getInt("iterations",0),
                                result.getInt("steps",0),
                                result.getInt("flickerCount",0),
                                result.getInt("flickerDelay",0),
                                result.getIntegerArrayList("values")
                        );
                        // position matters only in EDIT mode; in NEW mode the step is appended at
                        // the end.
                        int newDesignPosition=result.getInt("position");
                        String mode=result.getString("mode");
                        if(mode.equals("NEW")) {
                            //check for the storage
                            DesignListAdapter listAdapter = getDesignAdapter();
                            // Compares the width the adapter reports for the new step against the
                            // cap. When the step does not fit, the error is recorded and the list
                            // is left unchanged.
                            if(getDesignAdapter().getDesignWidth(newDesignStep)<MAX_DESIGN_WIDTH) {
                                listAdapter.designs.add(newDesignStep);
                                listAdapter.notifyDataSetChanged();
                                listAdapter.notifyDesignCountChanged(listAdapter.getDesignCount());
                                // Returning here skips the error dialog at the end of the method.
                                return;
                            }
                            else
                            {
                                errMessage.append("Can't add anymore. Device storage is full");
                                break;
                            }
                        }
                        else if(mode.equals("EDIT"))
                        {
                            DesignListAdapter listAdapter = getDesignAdapter();
                            // set replaces the step in place, so the count stays the same and the
                            // other rows keep their positions.
                            listAdapter.designs.set(newDesignPosition,newDesignStep);
                            listAdapter.notifyDataSetChanged();
                            listAdapter.notifyDesignCountChanged(listAdapter.getDesignCount());
                        }
                        // A mode other than NEW or EDIT ends here without a change and without a
                        // message.
                        return;
                    }
                    else
                    {
                        errMessage.append("Design data not received");
                    }
                }
                break;
            case REQ_OPEN_DESIGN:
                if(resultCode==RESULT_OK)
                {
                    if(data!=null)
                    {
                        Uri fileUri =data.getData();

                        // The extension is taken from the document's display name at its last dot.
                        // For example, "lights.isdl" gives index 6 and extension ".isdl".
                        int extIndx=DocumentFile.fromSingleUri(this,fileUri).getName().lastIndexOf(".");
                        // a name without a dot has no extension
                        String ext=extIndx>=0 ? DocumentFile.fromSingleUri(this,fileUri).getName().substring(extIndx) : "";

                        // Because startsWith is used, ".isdl" and any longer extension that begins
                        // with it are accepted. A name such as "lights.txt" is rejected with the
                        // error below.
                        if(ext.startsWith(".isdl")) {

                            // The buffer is sized to the reported file length. readFully either
                            // fills it exactly or throws an IOException such as EOFException; the
                            // empty catch then leaves fileStr null, which is reported as a failed
                            // read.
                            int fileSize=(int)DocumentFile.fromSingleUri(this,fileUri).length();
                            //read from the file
                            String fileStr=null;
                            try (InputStream inputStream = getContentResolver().openInputStream(fileUri)) {
                                byte[] buffer=new byte[fileSize];
                                new DataInputStream(inputStream).readFully(buffer);
                                // The bytes are decoded with the platform default charset, which
                                // is UTF-8 on Android.
                                fileStr=new String(buffer);
                            } catch (IOException e) {
                            }
                            if (fileStr!=null) {

                                // Creates the shared exporter on first use; the save path below
                                // does the same, so either path may be the first to create it.
                                if(DesignExporter.instance==null)
                                {
                                    DesignExporter.instance=new DesignExporter();
                                }
                                DesignPayload designPayload=(DesignPayload)DesignExporter.instance.serializer.fromJson(fileStr,DesignPayload.class);
                                // Text that does not parse as a payload gives null, reported like
                                // a failed read.
                                if (designPayload==null) {
                                    errMessage.append("Failed to read data");
                                    break;
                                }

                                // The file's channel count is applied to the input and to the
                                // panel before its steps are added. The list was already cleared
                                // before the picker opened, so the loaded steps make up the whole
                                // list.
                                channelsInput.setValue(designPayload.channels);
                                channelPanel.setChannels(designPayload.channels);
                                getDesignAdapter().addDesigns(designPayload.steps);
                            }
                            else
                            {
                                errMessage.append("Failed to read data");
                            }

                        }
                        else
                        {
                            errMessage.append("Selected file is not a 'Designs file'");
                        }
                    }
                    else
                    {
                        errMessage.append("Selected path didn't received");
                    }
                }
                break;
            case REQ_GENERATE_CODE:
                if(resultCode==RESULT_OK)
                {
                    if(data!=null)
                    {
                        // Tree URI of the folder the user picked; saveDocument creates the new
                        // file under it once a name has been entered.
                        final Uri presentDir =data.getData();

                        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Enter File Name");

                        // Single-line name field used as the dialog's only content.
                        final EditText input = new EditText(MainActivity.this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        input.setLayoutParams(lp);
                        input.setHint("My Light System");
                        input.setGravity(Gravity.CENTER);
                        builder.setView(input);

                        // Set up the buttons
                        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The text is trimmed and ".ino" is appended; for example, " Porch
                                // " becomes "Porch.ino", and blank input gives just ".ino".
                                String fileName=input.getText().toString().trim()+".ino";

                                // If the package lookup throws, appVersion stays empty and the
                                // @APP_VERSION@ placeholder is replaced with nothing.
                                String appVersion="";
                                try {
                                    PackageInfo pInfo = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0);
                                    appVersion = pInfo.versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                //generating code
                                String appName=MainActivity.this.getApplicationInfo().loadLabel(MainActivity.this.getPackageManager()).toString();
                                DesignCodeGenerator codeGenerator=new DesignCodeGenerator();
                                List<DesignStep>designList=getDesignAdapter().designs;
                                int channels=channelsInput.getValue();
                                // String.replace substitutes every occurrence of each placeholder,
                                // so a token used several times in the template is filled
                                // everywhere it appears.
                                String arduinoCode= codeGenerator.template.replace("@APP_NAME@",appName)
                                        .replace("@APP_VERSION@",appVersion)
                                        .replace("@NO_OF_DESIGNS@",String.valueOf(designList.size()));

                                // The largest stepCount over all designs; for step counts 3, 5 and
                                // 2 the result is 5.
                                int numberOfSteps=0;
                                for(DesignStep design:designList) {
                                    if(numberOfSteps<design.stepCount)
                                    {
                                        numberOfSteps=design.stepCount;
                                    }
                                }
                                // Each per-design array placeholder is filled by pulling one field
                                // from every step by key name and joining the results with
                                // joinValues.
                                arduinoCode=arduinoCode.replace("@MAX_NO_OF_STEPS@",String.valueOf(numberOfSteps))
                                        .replace("@STEP_COUNTS_PER_DESIGN@",codeGenerator.joinValues(codeGenerator.extractValues(designList,"steps")))
                                        .replace("@DESIGN_DELAYS@",codeGenerator.joinValues(codeGenerator.extractValues(designList,"delay")))
                                        .replace("@DESIGN_ITERATIONS@",codeGenerator.joinValues(codeGenerator.extractValues(designList,"iteration")))
                                        .replace("@FLICKER_COUNTS@",codeGenerator.joinValues(codeGenerator.extractValues(designList,"flickerCount")))
                                        .replace("@FLICKER_DELAYS@",codeGenerator.joinValues(codeGenerator.extractValues(designList,"flickerDelay")));


                                // Writes each design's values as a braced group, with separators
                                // only between items. For example, values [1, 2] and [3] give "{1,
                                // 2}, {3}".
                                StringBuilder designValuesBuilder=new StringBuilder();

                                for(int i = 0; i<designList.size(); i++) {
                                    DesignStep design=designList.get(i);
                                    designValuesBuilder.append("{");
                                    for(int j = 0; j<design.values.size(); j++)
                                    {
                                        designValuesBuilder.append(String.valueOf(design.values.get(j)));
                                        if(j<design.values.size()-1)
                                        {
                                            designValuesBuilder.append(", ");
                                        }
                                    }
                                    designValuesBuilder.append("}");
                                    if(i<designList.size()-1)
                                    {
                                        designValuesBuilder.append(", ");
                                    }
                                }
                                arduinoCode=arduinoCode.replace("@DESIGN_VALUES@",designValuesBuilder.toString());


                                //generate the mapping table
                                StringBuilder pinMappingTableBuilder = new StringBuilder("");
                                String rows="";
                                switch (channels) {
                                    case 1:
                                        rows =
                                                "   1        RX0           A\n";
                                        pinMappingTableBuilder.append(rows);
                                        break;
                                    case 2:
                                        rows =
                                                "   1        RX0           A\n" +
                                                "   2        TX1           B\n";
                                        pinMappingTableBuilder.append(rows);
                                        break;
                                    case 3:
                                        rows =
                                                "   1        RX0           A\n" +
                                                "   2        TX1           B\n" +
                                                "   3        D2            C\n";
                                        pinMappingTableBuilder.append(rows);
                                        break;
                                    case 4:
                                        rows =
                                                "   1        RX0           A\n" +
                                                "   2        TX1           B\n" +
                                                "   3        D2            C\n" +
                                                "   4        D3            D\n";
                                        pinMappingTableBuilder.append(rows);
                                        break;
                                    case 5:
                                        rows =
                                                "   1        RX0           A\n" +
                                                "   2        TX1           B\n" +
                                                "   3        D2            C\n" +
                                                "   4        D3            D\n" +
                                                "   5        D4            E\n";
                                        pinMappingTableBuilder.append(rows);
                                        break;
                                    case 6:
                                        rows =
                                                "   1        RX0           A\n" +
                                                "   2        TX1           B\n" +
                                                "   3        D2            C\n" +
                                                "   4        D3            D\n" +
                                                "   5        D4            E\n" +
                                                "   6        D5            F\n";
                                        pinMappingTableBuilder.append(rows);
                                        break;
                                    case 7:
                                        rows =
                                                "   1        RX0           A\n" +
                                                "   2        TX1           B\n" +
                                                "   3        D2            C\n" +
                                                "   4        D3            D\n" +
                                                "   5        D4            E\n" +
                                                "   6        D5            F\n" +
                                                "   7        D6            G\n";
                                        pinMappingTableBuilder.append(rows);
                                        break;
                                    case 8:
                                        rows =
                                                "   1        RX0           A\n" +
                                                "   2        TX1           B\n" +
                                                "   3        D2            C\n" +
                                                "   4        D3            D\n" +
                                                "   5        D4            E\n" +
                                                "   6        D5            F\n" +
                                                "   7        D6            G\n" +
                                                "   8        D7            H\n";
                                        pinMappingTableBuilder.append(rows);
                                        break;
                                }
                                arduinoCode=arduinoCode.replace("@PIN_MAPPING_TABLE@",pinMappingTableBuilder.toString());


                                // saveDocument returns false when the file can't be created or
                                // written, and the message tells the user which outcome occurred.
                                if(saveDocument(MainActivity.this,presentDir,fileName,arduinoCode))
                                {
                                    showMessage("Congratulations!","Successfully generated the Arduino code", android.R.drawable.ic_dialog_info);
                                }
                                else
                                {
                                    showMessage("Error!","Failed to generated the Arduino code", android.R.drawable.ic_dialog_alert);
                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling closes the dialog; no file is created and nothing is
                                // written.
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                    else
                    {
                        errMessage.append("Selected path didn't received");
                    }

                }
                break;
            case REQ_SAVE_DESIGN:
                if(resultCode==RESULT_OK)
                {
                    if(data!=null)
                    {
                        // Tree URI of the chosen folder; it is captured here for use when the Save
                        // button is tapped.
                        final Uri presentDir =data.getData();

                        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("Enter File Name");

                        final EditText input = new EditText(MainActivity.this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        input.setLayoutParams(lp);
                        input.setHint("Light System");
                        input.setGravity(Gravity.CENTER);
                        builder.setView(input);

                        // Set up the buttons
                        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The ".isdl" extension matches the check in REQ_OPEN_DESIGN, so a
                                // file saved here passes that check when it is opened.
                                String fileName=input.getText().toString().trim()+".isdl";

                                if(DesignExporter.instance==null)
                                {
                                    DesignExporter.instance=new DesignExporter();
                                }
                                // The design count is parsed from the counter label that
                                // onMemoryChanged writes. Integer.valueOf throws
                                // NumberFormatException if the label holds text that isn't a
                                // number.
                                String exportedData= DesignExporter.instance.serialize(channelsInput.getValue(),Integer.valueOf(designsCountText.getText().toString()),getDesignAdapter().designs);
                                if(saveDocument(MainActivity.this,presentDir,fileName,exportedData))
                                {
                                    showMessage("Congratulations!","Successfully saved all designs", android.R.drawable.ic_dialog_info);
                                }
                                else
                                {
                                    showMessage("Error!","Failed to save designs", android.R.drawable.ic_dialog_alert);
                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                    else
                    {
                        errMessage.append("Selected path didn't received");
                    }
                }
                break;
        }
        //show the error message, if any
        if(errMessage.length()>0)
            showMessage("Error!",errMessage.toString(), android.R.drawable.ic_dialog_alert);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. Each branch handles exactly one of the five buttons wired up in
        // onCreate.
        if(v.getId()== addStepsButton.getId())
        {
            // Checks the adapter's total width, not the width of a particular step; the editor
            // opens only while the total is below the cap.
            if(getDesignAdapter().getTotalWidth()<MAX_DESIGN_WIDTH) {
                Intent openDesginActivity = new Intent(MainActivity.this, StepsActivity.class);
                openDesginActivity.putExtra("channels", channelsInput.getValue());
                openDesginActivity.putExtra("mode", "NEW");
                MainActivity.super.stopPlayback();
                startActivityForResult(openDesginActivity, REQ_CREATE_DESIGN);
            }
            else
            {
                showMessage("Error!","Can't add anymore. Device storage is full", android.R.drawable.ic_dialog_alert);
            }
        }
        else if(v.getId()== playButton.getId())
        {
            // playing is inherited playback state; the same button starts playback when idle and
            // stops it when running.
            if(!playing)
            {
                playButton.setImageResource(R.mipmap.stop);
                designsList.smoothScrollToPosition(0);
                repeatForever=true;
                // Starts from the first row and scrolls the list to the top, with repeatForever
                // set.
                super.startPlayback(getDesignAdapter().designs);
            }
            else
            {
                MainActivity.super.stopPlayback();
            }
        }
        else if(v.getId()== clearDesignsButton.getId())
        {
            // With an empty list the button does nothing, and no dialog is shown.
            if(getDesignAdapter().getDesignCount()>0)
            {
                //ask to clear the designs
                AlertDialog.Builder clearDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                clearDialogBuilder.setCancelable(false);
                clearDialogBuilder.setTitle("Clear All Designs!");
                clearDialogBuilder.setMessage("Are you sure to clear all designs ?");
                clearDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                // set positive button: 'OK'
                clearDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Playback is stopped before the list is cleared.
                        MainActivity.super.stopPlayback();
                        getDesignAdapter().clearDesigns();
                    }
                });

                // set negative button: 'Cancel'
                clearDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {}
                });
                clearDialogBuilder.show();
            }
        }
        else if(v.getId()== saveButton.getId())
        {
            if(getDesignAdapter().getDesignCount()>0)
            {
                //ask to generate arduino code
                AlertDialog.Builder genDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                genDialogBuilder.setCancelable(false);
                genDialogBuilder.setTitle("Generate Arduino Code!");
                genDialogBuilder.setMessage("Are you sure to generate the Arduino code ?");
                genDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                // set positive button: 'OK'
                genDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // The count is checked again when OK is tapped. The second stopPlayback
                        // call repeats the first one.
                        MainActivity.super.stopPlayback();
                        if (getDesignAdapter().getDesignCount() > 0) {
                            MainActivity.super.stopPlayback();
                            //start the intent for choose the directory
                            Intent selectDir = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            startActivityForResult(selectDir, REQ_GENERATE_CODE);
                        }
                        else
                        {
                            showMessage("Warning!","No designs to generate the Arduino code", android.R.drawable.ic_dialog_alert);
                        }
                    }
                });

                // set negative button: 'Cancel'
                genDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {}
                });
                genDialogBuilder.show();
            }
            else
            {
                showMessage("Warning!","No designs to generate the Arduino code", android.R.drawable.ic_dialog_alert);
            }
        }
        else if(v.getId()== addBreakButton.getId())
        {
            AlertDialog.Builder breakDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            breakDialogBuilder.setCancelable(false);
            breakDialogBuilder.setTitle("Add Design Break");

            // setItems reports the tapped option by index: 0 is "All ON" and 1 is "All OFF".
            CharSequence[] options = new CharSequence[] {"All ON", "All OFF"};

            breakDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    DesignStep breakDesign=null;

                    DesignListAdapter listAdapter=getDesignAdapter();
                    switch (id) {
                        // The break is a single step holding the value 0.
                        case 1://All off
                            ArrayList<Integer> jointArray = new ArrayList<Integer>();
                            jointArray.add(0);
                            // The break takes the delay of the last design, or 5 when the list is
                            // empty.
                            int delay = 5;
                            if (listAdapter.getDesignCount() > 0) {
                                int lastDesignIndex = listAdapter.getDesignCount() - 1;
                                delay = listAdapter.getItem(lastDesignIndex).delay;
                            }
                            // Apart from the delay and the values list, every argument is 1:
                            // iterations, steps, flickerCount and flickerDelay.
                            breakDesign = new DesignStep(delay, 1, 1, 1, 1, jointArray);
                            break;
                        case 0://All on
                            ArrayList<Integer> breakArray = new ArrayList<Integer>();

                            //calculate the value for continues on
                            int value = 0;
                            // For n channels the value is 2 to the power n, minus 1, which is n
                            // ones in binary; for example, 3 channels give 7 (binary 111). A count
                            // outside 1 to 8 leaves the value at 0.
                            if (channelsInput.getValue() == 1)
                                value = 1;
                            else if (channelsInput.getValue() == 2)
                                value = 3;
                            else if (channelsInput.getValue() == 3)
                                value = 7;
                            else if (channelsInput.getValue() == 4)
                                value = 15;
                            else if (channelsInput.getValue() == 5)
                                value = 31;
                            else if (channelsInput.getValue() == 6)
                                value = 63;
                            else if (channelsInput.getValue() == 7)
                                value = 127;
                            else if (channelsInput.getValue() == 8)
                                value = 255;
                            breakArray.add(value);

                            int delay2 = 5;
                            if (listAdapter.getDesignCount() > 0) {
                                int lastDesignIndex = listAdapter.getDesignCount() - 1;
                                delay2 = listAdapter.getItem(lastDesignIndex).delay;
                            }
                            breakDesign = new DesignStep(delay2, 1, 1, 1, 1, breakArray);
                            break;
                        default:
                            // No other index is expected; returning here adds nothing to the list.
                            return;
                    }
                    // Breaks are always appended at the end of the list, and no width check is
                    // made before adding them.
                    listAdapter.designs.add(breakDesign);
                    listAdapter.notifyDataSetChanged();
                    listAdapter.notifyDesignCountChanged(listAdapter.getDesignCount());

                }
            });

            breakDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = breakDialogBuilder.create();
            alert.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AlertDialog.Builder newDialogBuilder;
        AlertDialog.Builder openDialogBuilder;
        switch (item.getItemId())
        {
            case R.id.main_menu_settings:
                // Opens the settings screen; one of its preferences is read in onFrameChanged.
                startActivity(new Intent(this, ApplicationPreferences.class));
                break;

            case R.id.main_menu_about:
                new AboutDialog(MainActivity.this).show();
                break;
            case R.id.main_menu_open_design:
                // A confirmation dialog is shown only when the list has designs; with an empty
                // list the picker opens straight away.
                if (getDesignAdapter().getDesignCount() > 0) {
                    //ask to open designs
                    openDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    openDialogBuilder.setCancelable(false);
                    openDialogBuilder.setTitle("Open Designs!");
                    openDialogBuilder.setMessage("Are you sure to open stored designs ?\n\nWarning:\nCurrent designs gets cleared");
                    openDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                    // set positive button: 'OK'
                    openDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            MainActivity.super.stopPlayback();
                            //open selected json file
                            getDesignAdapter().clearDesigns();
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                            // Any MIME type is offered; the file is filtered afterwards by its
                            // extension in onActivityResult.
                            intent.setType("*/*");
                            startActivityForResult(intent, REQ_OPEN_DESIGN);
                        }
                    });

                    // set negative button: 'Cancel'
                    openDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {}
                    });
                    openDialogBuilder.show();
                }
                else
                {
                    MainActivity.super.stopPlayback();
                    //open selected json file
                    getDesignAdapter().clearDesigns();
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setType("*/*");
                    startActivityForResult(intent, REQ_OPEN_DESIGN);
                }
                break;
            case R.id.main_menu_save_design:
                // Saving needs at least one design; the folder picker's result is handled under
                // REQ_SAVE_DESIGN.
                if(getDesignAdapter().getDesignCount()>0)
                {
                    MainActivity.super.stopPlayback();
                    Intent selectDir = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(selectDir, REQ_SAVE_DESIGN);
                }
                else
                {
                    showMessage("Warning!","No designs to be saved", android.R.drawable.ic_dialog_alert);
                }
                break;
            case R.id.main_menu_new_design:
                if(getDesignAdapter().getDesignCount()>0)
                {
                    //ask to create new designs
                    newDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    newDialogBuilder.setCancelable(false);
                    newDialogBuilder.setTitle("New Designs!");
                    newDialogBuilder.setMessage("Are you sure to create a new designs ?\n\nWarning:\nCurrent designs gets cleared");
                    newDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                    // set positive button: 'OK'
                    newDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            MainActivity.super.stopPlayback();
                            // A new set of designs starts at 8 channels, and both the input and
                            // the panel are set to that count.
                            channelsInput.setValue(8);
                            channelPanel.setChannels(8);
                            getDesignAdapter().clearDesigns();
                        }
                    });

                    // set negative button: 'Cancel'
                    newDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {}
                    });
                    newDialogBuilder.show();
                }
                else
                {
                    MainActivity.super.stopPlayback();
                    channelsInput.setValue(8);
                    channelPanel.setChannels(8);
                    getDesignAdapter().clearDesigns();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        // Playback is stopped before the base class pauses, so it does not keep running while the
        // screen is hidden.
        super.stopPlayback();
        super.onPause();
    }

    @Override
    public void onDesignActionSelected(DesignListAdapter.DesignAction action, int designPosition, String selectedValue, DesignStep designStep) {
        // The second space-separated word of the chosen value is read as a 1-based position. For
        // example, a second word of "3" gives selectedPosition 3 and list index 2. A value without
        // a numeric second word throws an exception here.
        int selectedPosition=Integer.valueOf(selectedValue.split(" ")[1]);
        switch (action)
        {
            case COPY:
            {
                //before copy check the avaliable storage
                if(getDesignAdapter().getDesignWidth(designStep)>=MAX_DESIGN_WIDTH)
                {
                    showMessage("Error!","Can't copy anymore. Device storage is full", android.R.drawable.ic_dialog_alert);
                    return;
                }
                DesignListAdapter listAdapter=getDesignAdapter();
                // The step is inserted before the chosen position, and every row from there on
                // shifts down by one.
                listAdapter.designs.add(selectedPosition-1,designStep);
                listAdapter.notifyDataSetChanged();
                listAdapter.notifyDesignCountChanged(listAdapter.getDesignCount());
                designsList.smoothScrollToPosition(selectedPosition-1);
            }
            break;
            case MOVE:
            {
                // The step is removed first, so the target index refers to the list without it.
                // For example, moving row 0 of A,B,C,D to position 3 removes A to give B,C,D, then
                // inserts A at index 2 to give B,C,A,D.
                DesignListAdapter listAdapter=getDesignAdapter();
                listAdapter.designs.remove(designPosition);
                listAdapter.notifyDataSetChanged();
                listAdapter.notifyDesignCountChanged(listAdapter.getDesignCount());
                listAdapter.designs.add(selectedPosition-1,designStep);
                listAdapter.notifyDataSetChanged();
                listAdapter.notifyDesignCountChanged(listAdapter.getDesignCount());
                designsList.smoothScrollToPosition(selectedPosition-1);
            }
            break;
        }
    }

    /**
     * Creates fileName in the picked folder and writes content into it. It returns true only when
     * both the creation and the write succeed; a failed creation or an IOException returns false.
     */
    public final boolean saveDocument(Context context, Uri selectedDir, String fileName, String content) {
        try {
            // This builds the document of the picked tree's root, which is used as the parent for
            // the new file.
            DocumentFile d = DocumentFile.fromTreeUri(context, selectedDir);
            Uri docUri= null;
            try {
                // The MIME type passed is "application/json" for every file, including .ino files.
                // A null result or any exception from createFile leaves docUri null.
                docUri = d.createFile("application/json", fileName).getUri();
            } catch (Exception e) {
                // a failed creation leaves docUri null
            }
            if (docUri == null) {
                return false;
            }
            //create file data stream; closing it closes the file descriptor too
            try (FileOutputStream fout = new ParcelFileDescriptor.AutoCloseOutputStream(
                    context.getContentResolver().openFileDescriptor(docUri, "rw"))) {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] buffer = content.getBytes();
                fout.write(buffer, 0, buffer.length);
            }
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    //custom functions
    public final DesignListAdapter getDesignAdapter()
    {
        // Valid only after onCreate has set the adapter; before that, designsList is null.
        return ((DesignListAdapter)designsList.getAdapter());
    }

    @Override
    public void onFrameChanged(final int frameIndex,final int iterationIndex,final int designIndex) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // Shows the indexes as 1-based numbers; for example, design 0, iteration 2 and
                // frame 4 show as "Design/Iteration/Step: 1/3/5".
                playStatusText.setText(new StringBuilder("Design/Iteration/Step: ").append(designIndex+1).append("/").append(iterationIndex+1).append("/").append(frameIndex+1).toString());


                Context context=MainActivity.this;
                // The list follows the playing design only when this preference is on; it defaults
                // to false when it has never been set.
                if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_list_jump),false)) {
                    designsList.smoothScrollToPosition(designIndex);
                }
            }
        });
    }

    @Override
    public void onStepValue(final int stepValue) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Passes each step's value to the panel on the main thread.
                channelPanel.setDeciamlValue(stepValue);
            }
        });
    }

    @Override
    public void onPlaybackFinished() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Restores the play icon and clears the status line once playback ends.
                playButton.setImageResource(R.mipmap.play);
                playStatusText.setText("");
            }
        });
    }

    @Override
    public void onBackPressed() {
        //ask to exit
        AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        exitDialogBuilder.setCancelable(false);
        exitDialogBuilder.setTitle("Exit!");
        exitDialogBuilder.setMessage("Are you sure to exit from the software ?");
        exitDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        // set positive button: 'OK'
        exitDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                MainActivity.super.stopPlayback();
                // System.exit ends the whole process right after playback is stopped, rather than
                // only finishing this activity.
                System.exit(0);
            }
        });

        // set negative button: 'Cancel'
        exitDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {}
        });
        exitDialogBuilder.show();
    }
}
