/*
 * Support form that checks a user's details and message and sends them through an injected Rx
 * function, next to buttons that dial support or email it with the device log. onCreateView binds
 * the fields and the phone formatter, onActivityCreated fills the address spinner from stored
 * intercoms, and submitMessage builds a UserMessage, validates it with getInvalidFields and
 * subscribes to the task. setSendMessageTask must be called before a submit, and the Disposable of
 * the latest send is released in onDestroy.
 */
package ru.lorlatro.feelinintercomclient.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.dto.MessageResponseDTO;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.network.model.UserMessage;
import ru.lorlatro.feelinintercomclient.utils.IntentActions;
import ru.lorlatro.feelinintercomclient.utils.LogUtil;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;
import ru.lorlatro.feelinintercomclient.utils.UiUtils;

public class SupportFragment extends Fragment {
  /**
   * matches() needs the whole string to be exactly 11 digits, e.g. "79123456789", which is what
   * submitMessage makes of "+7 912 345 67 89".
   */
  private final Pattern ptrn = Pattern.compile("^\\d{11}");
  private EditText etMessage;
  private EditText etSurName;
  private EditText etName;
  private EditText etMiddleName;
  private EditText etPhone;
  private Spinner spinAddress;
  /**
   * Replaced in onCreateView by a fixed-size list of the five text fields that clearFields
   * empties.
   */
  private List<EditText> etList = new ArrayList<>();

  private Function<UserMessage, Single<MessageResponseDTO>> sendMessageTask;
  private Disposable disposable;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragments_support, container, false);
    view.findViewById(R.id.btnSubmit).setOnClickListener(v -> submitMessage());
    view.findViewById(R.id.btnMail).setOnClickListener(v -> sendEmail());
    view.findViewById(R.id.btnPhoneCall).setOnClickListener(v -> phoneCall());

    spinAddress = view.findViewById(R.id.spinAddress);

    etMessage = view.findViewById(R.id.etMessage);
    etSurName = view.findViewById(R.id.etSurName);
    etName = view.findViewById(R.id.etName);
    etMiddleName = view.findViewById(R.id.etMiddleName);
    etPhone = view.findViewById(R.id.etPhone);

    etList = Arrays.asList(etMessage, etSurName, etName, etMiddleName, etPhone);
    etPhone.addTextChangedListener(new PhoneTextWatcher());
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Only each intercom's address text goes into the adapter, in stored order, and submitMessage
    // later sends the selected text itself.
    List<Intercom> intercoms = PropertyUtil.getInstance().getIntercoms();

    if (intercoms != null && !intercoms.isEmpty()) {
      List items = new LinkedList();

      for (Intercom intercom : intercoms) {
        items.add(intercom.getAddress());
      }
      ArrayAdapter<String> spinAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_layout_white, items);
      spinAdapter.setDropDownViewResource(R.layout.spinner_layout_dropdown);
      spinAddress.setAdapter(spinAdapter);
    }

  }

  private void phoneCall() {
    startActivity(IntentActions.createDialActionSupportIntent());
  }

  private void sendEmail() {
    LogUtil.emailTo(getActivity(),
        getString(R.string.support_email),
        getString(R.string.email_support));
  }

  private void submitMessage() {
    // With no stored intercoms the spinner has no adapter and the address is sent empty.
    String address = spinAddress.getSelectedItem() == null ? "" : spinAddress.getSelectedItem().toString();
    String message = etMessage.getText().toString();
    String lastName = etSurName.getText().toString();
    String name = etName.getText().toString();
    String middleName = etMiddleName.getText().toString();
    // Removing "+" and spaces undoes the PhoneTextWatcher formatting, so the 11-digit check in
    // getInvalidFields sees digits only.
    String phone = etPhone.getText().toString().replace("+", "").replace(" ", "");

    UserMessage userMessage = new UserMessage(lastName, name, middleName, phone, address, message);
    String invalidFields = getInvalidFields(userMessage);
    if (invalidFields != null) {
      Toast.makeText(getActivity(), invalidFields, Toast.LENGTH_SHORT).show();
      return;
    }
    // A null sendMessageTask or an exception thrown by apply lands in this catch and its message
    // is toasted; errors emitted later by the Single go to the subscribe error callback instead.
    try {
      disposable = sendMessageTask.apply(userMessage)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(userMessageResponseDTO -> {
            // An empty error means success: the fields are cleared and the server's success text
            // is shown, or the default string when that text is empty; otherwise the error text is
            // shown and the input is kept.
            if (TextUtils.isEmpty(userMessageResponseDTO.getResponse().error)) {
              clearFields();
              if (TextUtils.isEmpty(userMessageResponseDTO.getResponse().success)) {
                Toast.makeText(getActivity(), getString(R.string.sendMessageSuccess), Toast.LENGTH_SHORT).show();
              } else {
                Toast.makeText(getActivity(), userMessageResponseDTO.getResponse().success, Toast.LENGTH_SHORT).show();
              }
            } else {
              Toast.makeText(getActivity(), userMessageResponseDTO.getResponse().error, Toast.LENGTH_SHORT).show();
            }
          }, error -> Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show());
    } catch (Exception e) {
      Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Empties the five text fields and hides the keyboard; the spinner selection is left as it is.
   */
  private void clearFields() {
    for (EditText editText : etList) {
      editText.setText("");
    }
    UiUtils.closeKeyboard(getActivity());
  }

  /**
   * Checks run in order: missing first name, missing phone, badly formed phone, missing subject.
   */
  private String getInvalidFields(UserMessage msg) {
    if (TextUtils.isEmpty(msg.getName())) {
      return getString(R.string.empty_name);
    } else if (TextUtils.isEmpty(msg.getPhone())) {
      return getString(R.string.empty_phone);
    } else if (!ptrn.matcher(msg.getPhone()).matches()) {
      return getString(R.string.incorrect_phone);
    } else if (TextUtils.isEmpty(msg.getSubject())) {
      return getString(R.string.empty_subject);
    } else {
      return null;
    }
  }

  public void setSendMessageTask(Function<UserMessage, Single<MessageResponseDTO>> sendMessageTask) {
    this.sendMessageTask = sendMessageTask;
  }

  /**
   * Only the latest send's subscription is held, and disposing it stops its callbacks from
   * touching a destroyed fragment's views.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (disposable != null) {
      disposable.dispose();
    }
  }

  // Keeps the "+7 " prefix and inserts or removes separating spaces while the phone is typed
  private class PhoneTextWatcher implements TextWatcher {
    /**
     * Set by onTextChanged, which runs before afterTextChanged for each edit: true when the edit
     * removed more characters than it inserted.
     */
    boolean back = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence content, int start, int before,
                              int count) {
      back = (count < before);
    }

    @Override
    public void afterTextChanged(Editable e) {
      String str = e.toString();

      int len = str.length();

      // Typing trace: "+7 912" reaches length 6 and gets a space, and lengths 10 ("+7 912 345"),
      // 13 and 16 do the same, ending as "+7 912 345 67 89 ". Each append or delete re-enters this
      // method at a length outside the set, so it stops there.
      if (len >= 3 && str.startsWith("+7")) {
        if (len == 6 || len == 10 || len == 13 || len == 16) {
          if (!back) {
            e.append(" ");
          } else {
            e.delete(str.length() - 1, str.length());
          }
        }
      } else {
        // Anything shorter than three characters or not starting with "+7", such as the "+7" left
        // by a backspace, is reset to the "+7 " prefix.
        e.replace(0, e.length(), "+7 ");
      }
    }
  }
}
