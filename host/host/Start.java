/*
 * Runs the app under Robolectric through AppHost and drives it from standard input as Unity and a
 * player would. main runs Session as a single JUnit test. That test starts the host itself, then
 * loops: each line goes to command, any exception is printed, then settle lets the resulting work
 * finish and report prints only what is new. The seen counters keep that position from one command
 * to the next, and unnamed keeps the #N numbering of the latest screen listing, which is rebuilt
 * before each #N lookup.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The start program: runs the app in Robolectric, its host here, and plays the Unity engine and
 * the player from standard input, one command a line:
 * <pre>
 *   METHOD [ARGUMENT]   call that method of UnityPlayerActivity, as Unity does (ylInit, ylPay {json} ...)
 *   tap ID              click the shown view with that id name, or the one that screen lists as #N
 *   type ID TEXT        put TEXT in that view
 *   back                press back
 *   screen              list the top activity's shown views
 * </pre>
 * After each command it lets the work that came of it finish, then prints each message to the
 * game, toast, dialog and started intent.
 */
public class Start {
    public static void main(String[] args) {
        // Running Session as a test lets RobolectricTestRunner provide the Android environment
        // that AppHost and the app need.
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("host failed: " + failure.getTrace());
        }
        // The exit status is 0 only when the session test passed, so a script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private AppHost host;
        /**
         * Counts of the host's messages, toasts and intents already printed; report prints from
         * each count to the list's end and moves it there, e.g. messagesSeen 2 with three messages
         * prints only the third.
         */
        private int messagesSeen;
        private int toastsSeen;
        private int intentsSeen;
        /**
         * The dialog seen at the last report, compared by identity, so a dialog that stays on
         * screen is printed once and not after every command.
         */
        private Dialog lastDialog;
        /**
         * Views without an id name, in the order the last listing gave them; #N is entry N-1.
         */
        private final List<View> unnamed = new ArrayList<>();

        @Test
        public void run() throws Exception {
            host = new AppHost();
            // before is called here rather than through a rule, so after has to be called at the
            // end of the loop as well.
            host.before();
            System.out.println("SDK server stand-in at " + host.serverUrl);
            report();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            // The session ends at the end of input, or once no activity is left, e.g. after back
            // closes the game's activity.
            while ((line = in.readLine()) != null && host.top() != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                // A failing command is printed and the loop goes on; settle and report still run,
                // so any partial effects are shown.
                try {
                    command(line);
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                host.settle();
                report();
            }
            host.after();
        }

        private void command(String line) throws Exception {
            // The limit of 2 keeps the argument whole with its spaces, e.g. ylPay {"a": 1} gives
            // the method ylPay and the full JSON.
            String[] parts = line.split(" ", 2);
            String arg = parts.length > 1 ? parts[1] : null;
            Activity top = host.top();
            switch (parts[0]) {
                case "tap":
                    view(arg).performClick();
                    break;
                case "type": {
                    // "type name Ann Lee" puts "Ann Lee" into the view named name; with no text
                    // after the id, the view is emptied.
                    String[] idText = arg.split(" ", 2);
                    ((TextView) view(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                    break;
                }
                case "back":
                    // Back goes to the activity that was on top before the command; the host's
                    // settle then removes it if it finishes.
                    top.onBackPressed();
                    break;
                case "screen":
                    dumpScreen(System.out);
                    break;
                default:
                    // Any other word is taken as a method of UnityPlayerActivity, matched by name
                    // and argument count, so an argument needs a one-parameter method.
                    if (arg == null) {
                        host.unity(parts[0]);
                    } else {
                        host.unity(parts[0], arg);
                    }
            }
        }

        private View view(String idName) {
            View view;
            if (idName.startsWith("#")) {
                // The listing is redone into a discarded stream so #N refers to the views shown
                // now and not to an older listing.
                dumpScreen(new PrintStream(OutputStream.nullOutputStream()));
                // #N is 1-based, so #2 reads index 1; a number out of range throws, and the
                // command loop prints that.
                view = unnamed.get(Integer.parseInt(idName.substring(1)) - 1);
            } else {
                view = host.find(idName);
            }
            if (view == null) {
                throw new IllegalArgumentException("no shown view " + idName);
            }
            return view;
        }

        /** Lists the top dialog's or activity's shown views, numbering those with no id name #1, #2 ... */
        private void dumpScreen(PrintStream to) {
            unnamed.clear();
            Dialog dialog = host.dialog();
            // When a dialog shows, its views are listed instead of the activity's.
            to.println("screen: " + host.top().getClass().getSimpleName() + (dialog != null ? " with a dialog" : ""));
            dump(dialog != null ? dialog.getWindow().getDecorView() : host.top().getWindow().getDecorView(), "  ", to);
        }

        private void dump(View view, String indent, PrintStream to) {
            // Returning here also skips the children of a hidden view.
            if (!view.isShown()) {
                return;
            }
            String id = AppHost.idName(view);
            // Only views with an id name and TextViews (buttons included) get a line; other views
            // are passed through to their children, and unnamed TextViews take the next #N.
            if (!id.isEmpty() || view instanceof TextView) {
                if (id.isEmpty()) {
                    unnamed.add(view);
                }
                // Lines look like "  #3 TextView "Email"", with [checked] or [unchecked] added for
                // compound buttons.
                StringBuilder out = new StringBuilder(indent).append(id.isEmpty() ? "#" + unnamed.size() : id)
                        .append(" ").append(view.getClass().getSimpleName());
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    out.append(" \"").append(((TextView) view).getText()).append('"');
                }
                if (view instanceof CompoundButton) {
                    out.append(((CompoundButton) view).isChecked() ? " [checked]" : " [unchecked]");
                }
                to.println(out);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    // Children keep the same indent, so the listing is flat.
                    dump(((ViewGroup) view).getChildAt(i), indent, to);
                }
            }
        }

        private void report() {
            List<String> messages = host.messages();
            for (; messagesSeen < messages.size(); messagesSeen++) {
                System.out.println("message: " + messages.get(messagesSeen));
            }
            List<String> toasts = host.toasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                System.out.println("toast: " + toasts.get(toastsSeen));
            }
            for (; intentsSeen < host.startedIntents.size(); intentsSeen++) {
                Intent intent = host.startedIntents.get(intentsSeen);
                // The target is the data URI when there is one, else the component's class, else
                // empty.
                String target = intent.getData() != null ? intent.getDataString()
                        : intent.getComponent() != null ? intent.getComponent().getClassName() : "";
                System.out.println("intent: " + (intent.getAction() == null ? "" : intent.getAction() + " ") + target);
            }
            Dialog dialog = host.dialog();
            if (dialog != null && dialog != lastDialog) {
                // AlertDialog shows its text in android.R.id.message; other dialogs are named by
                // their class.
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("dialog: " + (message != null ? message.getText() : dialog.getClass().getSimpleName()));
            }
            lastDialog = dialog;
            Activity top = host.top();
            System.out.println("top: " + (top == null ? "(none: the app has closed)" : top.getClass().getSimpleName()));
        }
    }
}
