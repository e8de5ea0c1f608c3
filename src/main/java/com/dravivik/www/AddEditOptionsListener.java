/*
 * Closes the image-source dialog on a pick, then starts camera capture or gallery picking on the
 * owning AddEditUser.
 */
package com.dravivik.www;

import android.content.DialogInterface;

class AddEditOptionsListener implements DialogInterface.OnClickListener {
    final AddEditUser owner; private final CharSequence[] options;

    AddEditOptionsListener(AddEditUser owner, CharSequence[] options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Matching is by label text against options[0] and options[1]; any other pick only closes
        // the dialog.
        if (options[which].equals(options[0])) {
            owner.captureImageFromCamera();
        } else if (options[which].equals(options[1])) {
            owner.pickImageFromGallery();
        }
    }
}
