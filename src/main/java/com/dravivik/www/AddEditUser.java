/*
 * Collects the details of a new or existing user in a form, checks each field, lets the user add a
 * photo, and posts everything to a web server. A photo is taken with the camera or chosen from the
 * gallery, and the result comes back through onActivityResult. processCameraImage then turns it
 * into a rotated JPEG of at most 640x480 and about 100 KB in app storage, which addImageView shows
 * as a thumbnail. Edit mode starts when the launching intent carries a "UserJson" extra that Gson
 * can map to a User: the form is filled from it and the image and non-editable areas are hidden.
 * pictureUri, cameraImageUri and nextImageId are the state that the capture, crop and processing
 * steps share. submitUser builds the final form post and uses webSession as its cookie store.
 */
package com.dravivik.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivik.www.Classes.City;
import com.dravivik.www.Classes.IranState;
import com.dravivik.www.Classes.User;
import com.dravivik.www.Classes.User.GenderType;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddEditUser extends Activity
{
    /**
     * -1 means nothing is chosen yet. validateState rejects any value below 1. In edit mode both
     * ids are filled from the loaded user, and both are sent as txtState and txtCity on submit.
     */
    int selectedStateId = -1;
    int selectedCityId = -1;
    Activity activity = null;
    /**
     * imageCount is raised by addImageView, and each new id is stored at index imageCount - 1 of
     * imageIds, which has room for three ids.
     */
    int imageCount = 0;
    /**
     * This is both the view id given to the next thumbnail wrapper and the number in its
     * "Camera<n>.jpg" file name. It starts at 1, so the first image uses Camera1.jpg, the same
     * file that deleteCameraFile removes.
     */
    int nextImageId = 1;
    int[] imageIds = new int[3];
    static AlertDialog alertDialog = null;
    boolean hasCamera = false;
    boolean hasPicker = false;
    /**
     * While this is false, camera and gallery results go straight to processCameraImage instead of
     * through cropImage.
     */
    boolean cropEnabled = false;
    /**
     * The three request codes tell camera, crop and gallery results apart in onActivityResult.
     */
    int cameraRequestCode = 1;
    int cropRequestCode = 2;
    int pickRequestCode = 3;
    /**
     * Source picture: createImageFile sets it for camera shots, and onActivityResult sets it for
     * gallery picks. getImageRotation and scaleAndCompressImage read from it.
     */
    Uri pictureUri = null;
    /**
     * App-private target file that holds the scaled and rotated copy; cropImage and
     * processCameraImage set it.
     */
    Uri cameraImageUri = null;
    SharedPreferences preferences = null;
    Uri tempUri = null;
    Context appContext = null;
    /**
     * deviceId and appVersionCode are refreshed by loadDeviceInfo just before each submit.
     */
    String deviceId = "";
    int appVersionCode = 0;
    User user = new User();
    /**
     * Cookie store that resetSessionId replaces and submitUser attaches to its request, so both
     * calls share one server session.
     */
    PersistentCookieStore webSession;

    /**
     * Returns the same Bitmap object when the angle is 0. Otherwise it returns a new bitmap drawn
     * through a rotation matrix, with filtering on so the result is smoothed.
     */
    private Bitmap rotateBitmap(Bitmap source, float angle) {
        Bitmap retVal;

        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        else
            retVal = source;

        return retVal;
    }

    /**
     * Decodes the file, rotates it, and overwrites the same path as a quality-100 JPEG. A failed
     * write is ignored and the rotated bitmap is still returned, so the file and the returned
     * bitmap match only when the write succeeds.
     */
    private Bitmap rotateImageFile(Uri imageUri, int angle) {
        Bitmap bmp = BitmapFactory.decodeFile(imageUri.getPath());
        bmp = rotateBitmap(bmp, angle);

        try {
            FileOutputStream fos = new FileOutputStream(imageUri.getPath());
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        }
        catch (Exception ex) {
        }

        return bmp;
    }

    /**
     * Fits the image into a 640x480 box while keeping its aspect ratio, with integer division. For
     * 3264x2448, height = 2448*640/3264 = 480, so the result is 640x480. For 2448x3264, height =
     * 853, which is over 480, so width = 2448*480/3264 = 360 and the result is 360x480. inputUri
     * and outputUri may be the same file.
     */
    private Bitmap scaleAndCompressImage(Uri inputUri, Uri outputUri) {
        // This 1x1 placeholder is what the method returns when inputUri is null.
        Bitmap retval = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        int maxWidth = 640;
        int maxHeight = 480;
        int width, height;
        Bitmap orgBitmap;
        int compressQuality;
        // It starts one byte over maxLength so the quality loop runs at least once.
        long contentLength = 102401;
        final long maxLength = 102400;

        if (inputUri != null) {
            retval = orgBitmap = BitmapFactory.decodeFile(inputUri.getPath());

            if (orgBitmap.getWidth() > maxWidth || orgBitmap.getHeight() > maxHeight) {
                height = orgBitmap.getHeight() * maxWidth / orgBitmap.getWidth();

                if (height > maxHeight) {
                    width = orgBitmap.getWidth() * maxHeight / orgBitmap.getHeight();
                    height = maxHeight;
                }
                else
                    width = maxWidth;

                orgBitmap = Bitmap.createScaledBitmap(orgBitmap, width, height, true);
            }

            // Lower the JPEG quality step by step until the image fits in 100 KB
            compressQuality = 104;
            // compressQuality starts at 104, so the first pass encodes at quality 99, then 94, 89
            // and so on, until the in-memory JPEG is no more than 102400 bytes.
            while (contentLength > maxLength) {
                ByteArrayOutputStream imageOutStream = new ByteArrayOutputStream();
                compressQuality -= 5;
                orgBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, imageOutStream);
                contentLength = imageOutStream.toByteArray().length;
            }

            // The file is written at the last quality the loop tried, so its size matches the
            // measured contentLength. On a write failure the scaled bitmap is still returned.
            try {
                FileOutputStream fos = new FileOutputStream(outputUri.getPath());
                orgBitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, fos);
                fos.flush();
                fos.close();
                retval = orgBitmap;
            }
            catch (Exception ex) {
                retval = orgBitmap;
            }
        }

        return retval;
    }

    /**
     * Shows a bitmap as a new thumbnail. The inflated wrapper gets nextImageId as its view id, and
     * the delete link's ImageRemoveClickListener is given the same id so it can find that wrapper.
     * nextImageId is raised last, so the next image gets a new view id and file name.
     */
    private void addImageView(Bitmap imageBmp) {
        View imageContainer;

        imageCount ++;
        imageIds[imageCount - 1] = nextImageId;

        // imageCount was just raised, so this holds on every call, and the add button disappears
        // as soon as one image is shown.
        if (imageCount > 0)
            findViewById(R.id.btnAddImage).setVisibility(View.GONE);

        imageContainer = activity.getLayoutInflater().inflate(R.layout.image_selection, null);
        FrameLayout wrapper = (FrameLayout) imageContainer.findViewById(R.id.imageWrapper);
        wrapper.setId(nextImageId);
        ImageView imageView = (ImageView) imageContainer.findViewById(R.id.cameraImage);
        imageView.setImageBitmap(imageBmp);
        TextView txtDeleteImage = (TextView) imageContainer.findViewById(R.id.txtDeleteImage);
        txtDeleteImage.setOnClickListener(new ImageRemoveClickListener(this, nextImageId));
        ((LinearLayout) findViewById(R.id.imageSelectionArea)).addView(imageContainer);
        nextImageId ++;
    }

    /**
     * Runs in a fixed order: layout, preferences, action bar, views, listeners, detection of photo
     * sources, image area setup, and finally the edit-mode fill. The fill comes last so it
     * overwrites the empty fields after the listeners are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_edit_user);
        preferences = getApplicationContext().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        Bundle extras;
        boolean jsonMappingError;
        String userJson;

        AppUtils.setupCustomActionBar(getActionBar(), R.layout.action_bar_add_edit_user);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        TextView selectedStateTitle = (TextView) findViewById(R.id.txtSelectedIranStateTitle);
        TextView selectedCityTitle = (TextView) findViewById(R.id.txtSelectedCityTitle);
        TextView txtFirstNameError = (TextView) findViewById(R.id.txtFirstNameError);
        TextView txtLastNameError = (TextView) findViewById(R.id.txtLastNameError);
        TextView txtEmailError = (TextView) findViewById(R.id.txtEmailError);
        TextView txtUserNameError = (TextView) findViewById(R.id.txtUserNameError);
        TextView txtPasswordError = (TextView) findViewById(R.id.txtPasswordError);
        TextView txtRePasswordError = (TextView) findViewById(R.id.txtRePasswordError);
        TextView txtMobileError = (TextView) findViewById(R.id.txtMobileError);
        TextView txtGenderError = (TextView) findViewById(R.id.txtGenderError);
        EditText txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        EditText txtLastName = (EditText) findViewById(R.id.txtLastName);
        EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
        EditText txtUserName = (EditText) findViewById(R.id.txtUserName);
        EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
        EditText txtRePassword = (EditText) findViewById(R.id.txtRePassword);
        EditText txtMobile = (EditText) findViewById(R.id.txtMobile);
        EditText txtAddress = (EditText) findViewById(R.id.txtAddress);
        RadioButton radMale = (RadioButton) findViewById(R.id.radMale);
        RadioButton radFemale = (RadioButton) findViewById(R.id.radFemale);
        ImageView btnRightArrow = (ImageView) findViewById(R.id.btnRightArrow);
        ImageView btnLogo = (ImageView) findViewById(R.id.btnLogo);
        Button btnSelectIranState = (Button) findViewById(R.id.btnSelectIranState);
        Button btnSelectCity = (Button) findViewById(R.id.btnSelectCity);
        Button btnAddImage = (Button) findViewById(R.id.btnAddImage);
        Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);

        // First name, last name, user name and password are checked as the text changes. Email and
        // mobile are checked when focus changes.
        txtFirstName.addTextChangedListener(new AddEditUserUpdater(this, txtFirstName, txtFirstNameError));
        txtLastName.addTextChangedListener(new LastNameCheckTask(this, txtLastName, txtLastNameError));
        txtEmail.setOnFocusChangeListener(new EmailFocusListener(this, txtEmail, txtEmailError));
        txtUserName.addTextChangedListener(new UserNameCheckTask(this, txtUserName, txtUserNameError));
        txtPassword.addTextChangedListener(new PasswordCheckTask(this, txtPassword, txtPasswordError));
        txtMobile.setOnFocusChangeListener(new MobileFocusListener(this, txtMobile, txtMobileError));
        // The state listener gets the city title, the city button, the scroll view and the address
        // field, so choosing a state can reset and reveal the city choice.
        btnSelectIranState.setOnClickListener(new SelectStateClickListener(this, txtFirstName, selectedCityTitle, selectedStateTitle, btnSelectCity, scrollView, txtAddress));
        btnSelectCity.setOnClickListener(new SelectCityClickListener(this, txtFirstName, selectedCityTitle));
        CancelClickListener cancelListener = new CancelClickListener(this, txtFirstName);
        btnRightArrow.setOnClickListener(cancelListener);
        btnLogo.setOnClickListener(cancelListener);
        btnCancel.setOnClickListener(cancelListener);
        // The confirm listener gets every input and its error view, so it can run all the
        // validators before saving.
        btnConfirm.setOnClickListener(new AddEditUserSaveClickListener(this, txtFirstName, txtFirstNameError, txtLastName, txtLastNameError,
                txtEmail, txtEmailError, txtUserName, txtUserNameError, txtPassword, txtPasswordError, txtRePassword, txtRePasswordError,
                txtMobile, txtMobileError, radMale, radFemale, txtGenderError, selectedStateTitle));

        try {
            // The camera counts as available only when some activity resolves
            // ACTION_IMAGE_CAPTURE. Any exception leaves hasCamera false.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (cameraIntent.resolveActivity(getPackageManager()) != null)
                hasCamera = true;
        }
        catch (Exception ex) {
        }

        try {
            Intent pickPictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            if (pickPictureIntent.resolveActivity(getPackageManager()) != null)
                hasPicker = true;

            hasPicker = true;
        }
        catch (Exception ex) {
        }

        // The add-image button is wired only when at least one photo source exists. Otherwise the
        // whole image area is hidden.
        if (hasCamera || hasPicker)
            btnAddImage.setOnClickListener(new AddEditUserSaveListener(this, txtFirstName));
        else
            findViewById(R.id.imageSelectionArea).setVisibility(View.GONE);

        appContext = getApplicationContext();
        // Removes a leftover Camera1.jpg before any new image is taken, because the first new
        // image reuses that name.
        deleteCameraFile();
        initImageSelection();

        extras = getIntent().getExtras();
        // Edit mode starts only when the extras hold a non-empty "UserJson" string.
        if (extras != null) {
            userJson = extras.getString("UserJson");
            if (userJson != null && !userJson.equals("")) {
                jsonMappingError = false;

                try {
                    user = new GsonBuilder().create().fromJson(userJson, User.class);
                }
                catch (Exception ex) {
                    jsonMappingError = true;
                }

                if (!jsonMappingError) {
                    // Replaces the custom action bar title and hides the image and non-editable
                    // areas. When the user's ID is positive, submitUser takes the email, user name
                    // and password from user rather than from the inputs.
                    TextView title = (TextView) getActionBar().getCustomView().findViewById(R.id.title);
                    title.setText("تصحیح اطلاعات کاربر");
                    findViewById(R.id.imageSelectionArea).setVisibility(View.GONE);
                    findViewById(R.id.noneEditableArea).setVisibility(View.GONE);
                    txtFirstName.setText(user.FirstName);
                    txtLastName.setText(user.LastName);
                    txtMobile.setText(user.Mobile);
                    txtAddress.setText(user.Address);

                    // Any gender other than Male checks the female button.
                    if (user.Gender == GenderType.Male)
                        radMale.setChecked(true);
                    else
                        radFemale.setChecked(true);

                    selectedStateId = user.State;
                    selectedCityId = user.City;

                    // The state title is filled only if the id is positive and IranState.Load
                    // returns an ID above 0. The city title and button are shown only if City.Load
                    // also returns an ID above 0.
                    if (selectedStateId > 0) {
                        IranState state = IranState.Load(selectedStateId);
                        if (state.ID > 0) {
                            selectedStateTitle.setText(state.Name);
                            City city = City.Load(activity, selectedCityId);
                            if (city.ID > 0) {
                                selectedCityTitle.setText(city.Name);
                                btnSelectCity.setVisibility(View.VISIBLE);
                                selectedCityTitle.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                else
                    user = new User();
            }
        }
    }

    /**
     * With both sources available, a three-item dialog is shown and AddEditOptionsListener handles
     * the chosen item. With only the camera, it captures directly; in every other case it opens
     * the gallery.
     */
    final void showImageSourceDialog() {
        CharSequence[] items;
        AlertDialog.Builder builder;

        if (hasCamera && hasPicker) {
            items = new CharSequence[3];
            items[0] = "از طریق دوربین موبایل/تبلت";
            items[1] = "انتخاب از تصاویر گالری عکس";
            items[2] = "انصراف";

            builder = new AlertDialog.Builder(this);
            builder.setTitle("افزودن عکس کاربر");
            builder.setItems(items, new AddEditOptionsListener(this, items));
            builder.show();
        }
        else
        if (hasCamera) {
            captureImageFromCamera();
        }
        else {
            pickImageFromGallery();
        }
    }

    /**
     * Valid when the trimmed text is not empty. On success it clears the field error, restores the
     * default background and hides the error label. On failure it does the reverse. The other
     * field validators follow this same pattern with their own rules.
     */
    boolean validateFirstName(EditText txtFirstName, TextView txtFirstNameError) {
        boolean valid = false;
        String firstName = txtFirstName.getText().toString().trim();

        if (firstName.length() > 0) {
            txtFirstName.setBackgroundResource(R.color.editTextDefaultBG);
            txtFirstName.setError(null);
            txtFirstNameError.setVisibility(View.GONE);
            valid = true;
        }
        else {
            txtFirstNameError.setVisibility(View.VISIBLE);
            txtFirstName.setError("ورود نام الزامی است");
            txtFirstName.setBackgroundResource(R.color.errorBG);
        }

        return valid;
    }

    /**
     * Compares the trimmed values of both fields, so two empty fields, or values that differ only
     * in outer spaces, count as a match.
     */
    boolean validateRePassword(EditText txtPassword, EditText txtRePassword, TextView txtRePasswordError) {
        boolean valid = false;
        String password = txtPassword.getText().toString().trim();
        String rePassword = txtRePassword.getText().toString().trim();

        if (rePassword.equals(password)) {
            txtRePassword.setBackgroundResource(R.color.editTextDefaultBG);
            txtRePassword.setError(null);
            txtRePasswordError.setVisibility(View.GONE);
            valid = true;
        }
        else {
            txtRePasswordError.setVisibility(View.VISIBLE);
            txtRePassword.setError("کلمه عبور و تکرار آن یکسان نیست");
            txtRePassword.setBackgroundResource(R.color.errorBG);
        }

        return valid;
    }

    /**
     * Fails when neither button is checked. The error icon is placed on radMale only, and
     * radMale.setError(null) clears it on success.
     */
    boolean validateGender(RadioButton radMale, RadioButton radFemale, TextView txtGenderError) {
        boolean valid;

        valid = false;
        if (!(radMale.isChecked() || radFemale.isChecked())) {
            txtGenderError.setVisibility(View.VISIBLE);
            radMale.setError("انتخاب جنسیت الزامی است");
        }
        else {
            radMale.setError(null);
            txtGenderError.setVisibility(View.GONE);
            valid = true;
        }

        return valid;
    }

    final boolean validateLastName(EditText txtLastName, TextView txtLastNameError) {
        boolean valid = false;
        String LastName = txtLastName.getText().toString().trim();

        if (LastName.length() > 0) {
            txtLastName.setBackgroundResource(R.color.editTextDefaultBG);
            txtLastName.setError(null);
            txtLastNameError.setVisibility(View.GONE);
            valid = true;
        }
        else {
            txtLastNameError.setVisibility(View.VISIBLE);
            txtLastName.setError("ورود نام خانوادگی الزامی است");
            txtLastName.setBackgroundResource(R.color.errorBG);
        }

        return valid;
    }

    /**
     * Needs more than 2 trimmed characters, so "ab" fails and "abc" passes.
     */
    final boolean validateUserName(EditText txtUserName, TextView txtUserNameError) {
        boolean valid = false;
        String userName = txtUserName.getText().toString().trim();

        if (userName.length() > 2) {
            txtUserName.setBackgroundResource(R.color.editTextDefaultBG);
            txtUserName.setError(null);
            txtUserNameError.setVisibility(View.GONE);
            valid = true;
        }
        else {
            txtUserNameError.setVisibility(View.VISIBLE);
            txtUserName.setError("نام کاربری باید بیشتر از 2 حرف باشد");
            txtUserName.setBackgroundResource(R.color.errorBG);
        }

        return valid;
    }

    /**
     * Needs more than 6 trimmed characters, so the minimum is 7 and spaces at either end don't
     * count.
     */
    final boolean validatePassword(EditText txtPassword, TextView txtPasswordError) {
        boolean valid = false;
        String password = txtPassword.getText().toString().trim();

        if (password.length() > 6) {
            txtPassword.setBackgroundResource(R.color.editTextDefaultBG);
            txtPassword.setError(null);
            txtPasswordError.setVisibility(View.GONE);
            valid = true;
        }
        else {
            txtPasswordError.setVisibility(View.VISIBLE);
            txtPassword.setError("کلمه عبور باید بیشتر از 6 حرف باشد");
            txtPassword.setBackgroundResource(R.color.errorBG);
        }

        return valid;
    }

    /**
     * Checks the selectedStateId field, not the view's text. Both -1 (the start value) and 0 fail.
     * On failure the error message is also written into the title text and coloured red.
     */
    boolean validateState(TextView txtSelectedIranStateTitle) {
        boolean valid = true;

        if (selectedStateId < 1) {
            txtSelectedIranStateTitle.setError("انتخاب استان الزامی است");
            txtSelectedIranStateTitle.setText("انتخاب استان الزامی است");
            txtSelectedIranStateTitle.setTextColor(Color.RED);
        }
        else {
            txtSelectedIranStateTitle.setBackgroundResource(R.color.editTextDefaultBG);
            txtSelectedIranStateTitle.setError(null);
            txtSelectedIranStateTitle.setTextColor(Color.BLACK);
        }

        if (selectedStateId <= 0)
            valid = false;

        return valid;
    }

    /**
     * The format rules for the mobile number live in AppUtils.isMobileNumber. An empty value
     * passes only if that method accepts it.
     */
    final boolean validateMobile(EditText txtMobile, TextView txtMobileError) {
        boolean valid = false;
        String mobile = txtMobile.getText().toString().trim();

        if (AppUtils.isMobileNumber(mobile)) {
            txtMobile.setBackgroundResource(R.color.editTextDefaultBG);
            txtMobile.setError(null);
            txtMobileError.setVisibility(View.GONE);
            valid = true;
        } else {
            txtMobileError.setVisibility(View.VISIBLE);
            txtMobile.setError("شماره همراه صحیح نیست");
            txtMobile.setBackgroundResource(R.color.errorBG);
        }

        return valid;
    }

    /**
     * Email is optional: empty text passes, and only non-empty text that AppUtils.isValidEmail
     * rejects fails.
     */
    final boolean validateEmail(EditText txtEmail, TextView txtEmailError) {
        boolean valid = false;
        String email = txtEmail.getText().toString().trim();

        if (!email.equals("") && !AppUtils.isValidEmail(email)) {
            txtEmailError.setVisibility(View.VISIBLE);
            txtEmail.setError("آدرس ایمیل صحیح نیست");
            txtEmail.setBackgroundResource(R.color.errorBG);
        } else {
            txtEmailError.setVisibility(View.GONE);
            txtEmail.setError(null);
            txtEmail.setBackgroundResource(R.color.editTextDefaultBG);
            valid = true;
        }

        return valid;
    }

    /**
     * Builds a "Photo_<yyyyMMdd_HHmmss>.jpg" path in the public Pictures directory and stores it
     * in pictureUri, which onActivityResult later relies on. The file itself is not created here.
     * Two shots in the same second get the same name.
     */
    private File createImageFile() {
        String strDateTime;
        File storageDir;
        File imageFile;
        SimpleDateFormat sdf;
        java.util.Date today;

        // java.sql.Date extends java.util.Date, so SimpleDateFormat formats its milliseconds like
        // any other date.
        today = new Date(Calendar.getInstance().getTimeInMillis());
        sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        strDateTime = "Photo_" + sdf.format(today) + ".jpg";
        storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        imageFile = new File(storageDir, strDateTime);
        pictureUri = Uri.fromFile(imageFile);

        return imageFile;
    }

    /**
     * EXTRA_OUTPUT tells the camera app to write the full-size photo to the file from
     * createImageFile. Any exception, including a missing camera activity, shows an error dialog
     * instead.
     */
    void captureImageFromCamera() {
        Intent takePictureIntent;
        File imageFile = null;

        takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            imageFile = createImageFile();
            Uri photoURI = Uri.fromFile(imageFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, cameraRequestCode);
        }
        catch (Exception ex) {
            AppUtils.showDialog(activity, "بروز اشکال در دسترسی به دوربین", false, "بازگشت");
        }
    }

    /**
     * The gallery result comes back under pickRequestCode. The chooser lets the user choose among
     * all apps that can handle the pick.
     */
    final void pickImageFromGallery() {
        Intent pickIntent;
        try {
            pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(pickIntent, "گالری عکس را انتخاب نمایید:"), pickRequestCode);
        }
        catch (Exception ex) {
            AppUtils.showDialog(activity, "بروز اشکال در دسترسی به گالری عکس", false, "بازگشت");
        }
    }

    /**
     * Asks an external crop activity for a 640x480 JPEG, using the commonly used crop extras. The
     * output file Camera<nextImageId>.jpg is created in app storage and saved in cameraImageUri
     * first, so the crop-cancel path in onActivityResult can still write there.
     */
    private void cropImage(Uri pictureUri) {
        try {
            Intent i = new Intent("com.android.camera.action.CROP");
            i.setDataAndType(pictureUri, "image/*");
            i.putExtra("outputX", 640);
            i.putExtra("outputY", 480);
            i.putExtra("crop", true);
            i.putExtra("scale", true);
            i.putExtra("noFaceDetection", true);
            i.putExtra("return-data", true);
            i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            File file = new File(getExternalFilesDir(null), "Camera" + nextImageId + ".jpg");
            cameraImageUri = Uri.fromFile(file);

            try {
                file.createNewFile();
                i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(Intent.createChooser(i, "برنامه\u200cای برای برش تصویر انتخاب نمایید"), cropRequestCode);
            }
            catch (Exception ex) {
                AppUtils.showDialog(activity, "بروز اشکال در ذخیره تصویر", false, "بازگشت");
            }
        }
        catch (Exception ex) {
            AppUtils.showDialog(activity, "بروز اشکال در برنامه برش تصویر", false, "بازگشت");
        }
    }

    /**
     * Asks the media scanner to index the file so a new camera photo shows up in the gallery. A
     * null uri or a scan failure is ignored.
     */
    private void scanMediaFile(Uri whichFile) {
        if (whichFile != null) {
            try {
                MediaScannerConnection.scanFile(this, new String[]{new File(whichFile.getPath()).getAbsolutePath()}, null, null);
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Creates Camera<nextImageId>.jpg when cameraImageUri is null, and shows an error dialog if
     * that fails. It reads the EXIF rotation from the original first, because the copies written
     * by Bitmap.compress carry no EXIF data. It then scales the original into the copy and rotates
     * the copy. The rotated copy is rewritten at quality 100 and may go over 100 KB, so it is
     * compressed once more before the thumbnail is added.
     */
    private void processCameraImage() {
        boolean error = false;
        int rotation = 0;
        Bitmap bmp = null;

        File file;

        if (cameraImageUri == null) {
            file = new File(getExternalFilesDir(null), "Camera" + nextImageId + ".jpg");
            cameraImageUri = Uri.fromFile(file);
            try {
                file.createNewFile();
            }
            catch (IOException e) {
                error = true;
            }
        }
        else
            error = false;

        if (!error) {
            if (pictureUri != null) {
                rotation = getImageRotation(pictureUri);
                scaleAndCompressImage(pictureUri, cameraImageUri);
                bmp = rotateImageFile(cameraImageUri, rotation);
                scaleAndCompressImage(cameraImageUri, cameraImageUri);
                addImageView(bmp);
            }
            else
                AppUtils.showDialog(activity, "بروز اشکال در دسترسی به تصویر", false, "بازگشت");
        }
        else
            AppUtils.showDialog(activity, "بروز اشکال در دسترسی به تصویر", false, "بازگشت");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int rotation = 0;
        Bitmap bmp = null;

        // After a camera or gallery result, cameraImageUri is set to null so processCameraImage
        // makes a new file numbered by the current nextImageId. Cancelled results are ignored.
        if (requestCode == cameraRequestCode) {
            if (resultCode == RESULT_OK) {
                scanMediaFile(pictureUri);
                if (cropEnabled)
                    cropImage(pictureUri);
                else {
                    cameraImageUri = null;
                    processCameraImage();
                }
            }
        }
        else
        if (requestCode == pickRequestCode) {
            if (resultCode == RESULT_OK) {
                // Gallery results are often content uris whose path is not a readable file. When
                // decoding by path fails, the real file path is looked up in the MediaStore DATA
                // column.
                pictureUri = data.getData();
                Bitmap asBmp = BitmapFactory.decodeFile(pictureUri.getPath());
                if (asBmp == null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    String filePath = null;
                    Cursor cursor = getContentResolver().query(pictureUri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0)
                            filePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    // Without a file path there is no image to read: processCameraImage says so.
                    pictureUri = filePath == null ? null : Uri.fromFile(new File(filePath));
                }
                if (cropEnabled)
                    cropImage(pictureUri);
                else {
                    cameraImageUri = null;
                    processCameraImage();
                }
            }
        }
        else
        if (requestCode == cropRequestCode) {
            // A successful crop returns its bitmap in the "data" extra, because return-data was
            // requested. If the crop fails or is cancelled, the uncropped picture goes through the
            // same steps as processCameraImage, into the file that cropImage prepared.
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                bmp = extras.getParcelable("data");
                addImageView(bmp);
            }
            else {
                if (pictureUri != null) {
                    rotation = getImageRotation(pictureUri);
                    scaleAndCompressImage(pictureUri, cameraImageUri);
                    bmp = rotateImageFile(cameraImageUri, rotation);
                    scaleAndCompressImage(cameraImageUri, cameraImageUri);
                    addImageView(bmp);
                }
                else
                    Toast.makeText(this, "Error: cameraImageUri is null", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the trimmed inputs and takes gender from radMale, so an unchecked pair posts Female.
     * It posts the form fields under the names the server page expects, with gender as its enum
     * ordinal and photoName as the image's server-side file name. AddEditUserResponseHandler
     * handles the reply.
     */
    void submitUser(String photoName) {
        EditText txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        EditText txtLastName = (EditText) findViewById(R.id.txtLastName);
        EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
        EditText txtUserName = (EditText) findViewById(R.id.txtUserName);
        EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
        EditText txtMobile = (EditText) findViewById(R.id.txtMobile);
        RadioButton radMale = (RadioButton) findViewById(R.id.radMale);
        GenderType gender;
        String firstName, lastName, email, userName, password, mobile, address;

        firstName = txtFirstName.getText().toString().trim();
        lastName = txtLastName.getText().toString().trim();
        email = txtEmail.getText().toString().trim();
        userName = txtUserName.getText().toString().trim();
        password = txtPassword.getText().toString().trim();
        mobile = txtMobile.getText().toString().trim();
        gender = radMale.isChecked() ? GenderType.Male : GenderType.Female;
        address = ((EditText) findViewById(R.id.txtAddress)).getText().toString().trim();

        // An existing user keeps the stored email, user name and password, because their inputs
        // are hidden in edit mode.
        if (user.ID > 0) {
            email = user.Email;
            userName = user.UserName;
            password = user.Password;
        }

        // This runs before the params are built, so deviceId and appVersionCode hold current
        // values.
        loadDeviceInfo();
        AsyncHttpClient webRequest = new AsyncHttpClient();
        webRequest.setCookieStore(webSession);
        RequestParams params = new RequestParams();
        params.put("hdnUserID", user.ID);
        params.put("txtFirstName", firstName);
        params.put("txtLastName", lastName);
        params.put("txtEmail", email);
        params.put("txtUserName", userName);
        params.put("txtPassword", password);
        params.put("txtMobile", mobile);
        params.put("radGender", gender.ordinal());
        params.put("txtState", selectedStateId);
        params.put("txtCity", selectedCityId);
        params.put("txtAddress", address);
        params.put("qsDeviceID", deviceId);
        params.put("qsAppVersion", appVersionCode);
        params.put("hdnImageFileName", photoName);
        webRequest.post("https://www.app-server.example/Mobile/AddEditUser.aspx", params, new AddEditUserResponseHandler(this));
    }

    // Called by ImageUploadResponseHandler with the file name the server gave the uploaded image.
    void onImageUploaded(String fileName) {
        submitUser(fileName);
    }

    /**
     * Replaces webSession with a new persistent cookie store and sends the reset command with it.
     * ImageUploadHandler handles the reply, and later requests reuse this store through
     * webSession.
     */
    void resetSessionId() {
        AsyncHttpClient webRequest = new AsyncHttpClient();
        webSession = new PersistentCookieStore(activity);
        webRequest.setCookieStore(webSession);
        webRequest.get("https://www.app-server.example/Mobile/Command.aspx?qsCommand=ResetSessionID", new ImageUploadHandler(this));
    }

    /**
     * Hides confirm and cancel while a save is running, so neither can be tapped again.
     * hideSavingProgress brings them back.
     */
    void showSavingProgress() {
        findViewById(R.id.btnConfirm).setVisibility(View.GONE);
        findViewById(R.id.btnCancel).setVisibility(View.GONE);
        findViewById(R.id.progressBarSaving).setVisibility(View.VISIBLE);
    }

    void hideSavingProgress() {
        findViewById(R.id.btnConfirm).setVisibility(View.VISIBLE);
        findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
        findViewById(R.id.progressBarSaving).setVisibility(View.GONE);
    }

    /**
     * Only Camera1.jpg, the first image's file name, is removed. Any exception is ignored.
     */
    void deleteCameraFile() {
        try {
            File file = new File(getExternalFilesDir(null), "Camera1.jpg");

            if (file.exists())
                file.delete();
        }
        catch (Exception ex) {
        }
    }

    /**
     * performClick runs ContextCaptureClickListener once right away, as if the area had been
     * tapped.
     */
    void initImageSelection() {
        LinearLayout imageSelectionArea = (LinearLayout) findViewById(R.id.imageSelectionArea);
        imageSelectionArea.setOnClickListener(new ContextCaptureClickListener(this));
        imageSelectionArea.performClick();
    }

    /**
     * Gets the device id from TelephonyManager and the version code from this app's own
     * PackageInfo. Both are sent with each submit.
     */
    void loadDeviceInfo () {
        deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        PackageInfo packageInfo;
        packageInfo = null;

        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        appVersionCode = packageInfo.versionCode;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180
     * and ROTATE_270 gives 270. A missing tag, any other orientation value, or a read failure
     * gives 0.
     */
    public int getImageRotation(Uri imageUri) {
        final int ROTATION_0 = 0;
        final int ROTATION_90 = 90;
        final int ROTATION_180 = 180;
        final int ROTATION_270 = 270;
        int rotation = ROTATION_0;

        try {
            File file = new File(imageUri.getPath());
            ExifInterface exif = null;
            exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotation = ROTATION_270;
            else
            if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotation = ROTATION_180;
            else
            if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotation = ROTATION_90;

        }
        catch (Exception ex) {
        }

        return rotation;
    }

    /**
     * Adds nothing to the saved state. Fields such as pictureUri and cameraImageUri are not stored
     * in outState.
     */
    @Override
    protected void onSaveInstanceState (Bundle outState)  {
        super.onSaveInstanceState(outState);
    }

    /**
     * Passes every key straight to the default Activity handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
