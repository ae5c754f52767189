package com.ibm.crypto.tools;

import java.io.PrintStream;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

public final class KeyTool {

    private static boolean debug;
    private String alias = null;
    private String sigAlg = null;
    private String keyAlg = null;
    private boolean verbose = false;
    private int keySize = -1;
    private boolean rfc = false;
    private long validityDays = 90L;
    private String alias2 = null;
    private String inputFile = null;
    private String dName = null;
    private String certFile = null;
    private String defaultAlias = KeyTool.strings[249];
    private String commandName = null;
    private String csrFile2 = null;
    private Vector names = null;
    private final HashMap attributes = new HashMap<>();
    private String storeType = null;
    private String alias3 = null;
    private String providerName = null;
    private char[] storePassword = null;
    private char[] destKeyPassword = null;
    private char[] keyPassword = null;
    private char[] entryPassword = null;
    private char[] destKeyPassword2 = null;
    private char[] destKeyPasswordChars = null;
    private char[] newEntryPassword = null;
    private char[] newStorePassword = null;
    private String dname = null;
    private boolean exportMode = false;
    private boolean genKeyMode = false;
    private boolean certReqMode = false;
    private boolean quiet = false;
    private char[] confirmPassword = null;
    private String destStoreType = null;
    private Set<char[]> passwordsEntered = new HashSet<>();
    private String destFile = null;
    private String csrFile = null;
    private boolean debugEnabled = false;
    private static final ResourceBundle messages;
    private static final Collator collator;
    private static String[] strings;

    /**
     * KeyTool private constructor.
     *
     */
    private KeyTool() {}

    /**
     *
     * Main entry point of key tool command line program.
     *
     * @param args command line arguments
     */
    public static void main(final String[] args) {
        new KeyTool().run(args, System.out);
    }

    /**
     * run the KeyTool command line program w/ args, sending output to
     * outputStream.
     */
    public void run(final String[] args, final PrintStream outputStream) {
        // Exceptions from parsing and from execution both end here, so a bad number given to a
        // numeric flag is reported the same way as a failed command.
        try {
            parseArgs(args);
            execute(outputStream);
        } catch (Exception e) {
            // One exception type, matched by its exact class name, always gets the message under
            // key strings[64]. Every other type gets that message only in debug mode, and
            // otherwise the one under key strings[63].
            if (e.getClass().getName().equals(strings[65])) {
                System.out.println(messages.getString(strings[64]) + e);
            } else if (debug) {
                System.out.println(strings[63]);
                System.out.println(messages.getString(strings[64]) + e);
            } else {
                System.out.println(messages.getString(strings[63]) + e);
            }
            // The stack trace is printed only when the debug flag was given.
            if (debug) {
                e.printStackTrace();
            }
            System.exit(1);
        } finally {
            // The password arrays are overwritten with spaces and dropped, so the characters do
            // not stay in these fields once the run ends.
            if (storePassword != null) {
                Arrays.fill(storePassword, ' ');
                storePassword = null;
            }
            if (destKeyPassword != null) {
                Arrays.fill(destKeyPassword, ' ');
                destKeyPassword = null;
            }
            if (keyPassword != null) {
                Arrays.fill(keyPassword, ' ');
                keyPassword = null;
            }
            if (entryPassword != null) {
                Arrays.fill(entryPassword, ' ');
                entryPassword = null;
            }
            if (destKeyPassword2 != null) {
                Arrays.fill(destKeyPassword2, ' ');
                destKeyPassword2 = null;
            }
            if (destKeyPasswordChars != null) {
                Arrays.fill(destKeyPasswordChars, ' ');
                destKeyPasswordChars = null;
            }
        }
    }

    /**
     * Parses command line arguments.
     */
    void parseArgs(final String[] args) {

        // i is declared outside the loop because the final check reads where parsing stopped.
        int i = 0;

        if (args.length == 0) {
            printUsage();
        }
        for (i = 0; i < args.length; i++) {
            String flags;

            // Parsing stops at the first token that does not start with "-". Any such token makes
            // i stay below args.length, which triggers usage at the end.
            if (!args[i].startsWith("-")) {
                break;
            }

            flags = args[i];

            // Flags are matched through the shared collator, so whether case or accents count
            // depends on how that collator is set up. Each command flag only sets alias, and a
            // later command flag replaces an earlier one.
            if (collator.compare(flags, strings[123]) == 0) {
                alias = strings[107];
            } else if (collator.compare(flags, strings[91]) == 0) {
                alias = strings[75];
            } else if (collator.compare(flags, strings[139]) == 0 ||
                       collator.compare(flags, strings[124]) == 0) {
                alias = strings[108];
            } else if (collator.compare(flags, strings[92]) == 0 ||
                       collator.compare(flags, strings[76]) == 0) {
                alias = strings[140];
            } else if (collator.compare(flags, strings[125]) == 0) {
                // The help flag returns at once and skips the final check for a missing command.
                printUsage();
                return;
            } else if (collator.compare(flags, strings[109]) == 0) {
                alias = strings[93];
            } else if (collator.compare(flags, strings[77]) == 0 ||
                       collator.compare(flags, strings[141]) == 0) {
                alias = strings[126];
            } else if (collator.compare(flags, strings[110]) == 0) {
                alias = strings[94];
            } else if (collator.compare(flags, strings[78]) == 0) {
                alias = strings[142];
            } else if (collator.compare(flags, strings[127]) == 0) {
                alias = strings[111];
            } else if (collator.compare(flags, strings[95]) == 0) {
                alias = strings[79];
            } else if (collator.compare(flags, strings[143]) == 0) {
                alias = strings[128];
            } else if (collator.compare(flags, strings[112]) == 0) {
                alias = strings[96];
            } else if (collator.compare(flags, strings[80]) == 0) {
                alias = strings[144];
            } else if (collator.compare(flags, strings[129]) == 0) {
                alias = strings[113];
            } else if (collator.compare(flags, strings[97]) == 0) {
                alias = strings[81];
            } else if (collator.compare(flags, strings[145]) == 0) {
                alias = strings[130];
            } else if (collator.compare(flags, strings[114]) == 0) {
                alias = strings[98];
            } else if (collator.compare(flags, strings[82]) == 0 ||
                       collator.compare(flags, strings[146]) == 0) {
                // This step moves i from the flag to its value. A value flag given as the last
                // token goes to printUsage.
                if (++i == args.length) {
                    printUsage();
                }
                dname = args[i];
            } else if (collator.compare(flags, strings[131]) == 0 ||
                       collator.compare(flags, strings[115]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                storePassword = args[i].toCharArray();
            } else if (collator.compare(flags, strings[99]) == 0 ||
                       collator.compare(flags, strings[83]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                storeType = args[i];
            } else if (collator.compare(flags, strings[147]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                confirmPassword = args[i].toCharArray();
                // passwordsEntered holds char arrays. Arrays use identity equality, so two
                // passwords with equal text are still kept as separate entries.
                passwordsEntered.add(confirmPassword);
            } else if (collator.compare(flags, strings[132]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                this.destStoreType = args[i];
            } else if (collator.compare(flags, strings[116]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                newStorePassword = args[i].toCharArray();
                passwordsEntered.add(newStorePassword);
            } else if (collator.compare(flags, strings[100]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                newEntryPassword = args[i].toCharArray();
                passwordsEntered.add(newEntryPassword);
            } else if (collator.compare(flags, strings[84]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                this.alias3 = args[i];
            } else if (collator.compare(flags, strings[148]) == 0 ||
                       collator.compare(flags, strings[133]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                this.providerName = args[i];
            } else if (collator.compare(flags, strings[117]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                keyPassword = args[i].toCharArray();
            } else if (collator.compare(flags, strings[101]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                destKeyPasswordChars = args[i].toCharArray();
            } else if (collator.compare(flags, strings[85]) == 0 ||
                       collator.compare(flags, strings[149]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                alias2 = args[i];
            } else if (collator.compare(flags, strings[134]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                inputFile = args[i];
            } else if (collator.compare(flags, strings[118]) == 0 ||
                       collator.compare(flags, strings[102]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                certFile = args[i];
            } else if (collator.compare(flags, strings[86]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                dName = args[i];
            } else if (collator.compare(flags, strings[150]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                // Integer.parseInt throws NumberFormatException on non-numeric text, and run
                // reports it.
                keySize = Integer.parseInt(args[i]);
            } else if (collator.compare(flags, strings[135]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                keyAlg = args[i];
            } else if (collator.compare(flags, strings[119]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                sigAlg = args[i];
            } else if (collator.compare(flags, strings[103]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                // This replaces the default of 90 days. Long.parseLong throws on non-numeric text.
                validityDays = Long.parseLong(args[i]);
            } else if (collator.compare(flags, strings[87]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                commandName = args[i];
            } else if (collator.compare(flags, strings[71]) == 0) {
                // This clears any alias2 set by an earlier flag. An alias2 flag that comes later
                // on the line still sets it again.
                alias2 = null;
                debugEnabled = true;
            } else if (collator.compare(flags, strings[136]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                destFile = args[i];
            } else if (collator.compare(flags, strings[120]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                csrFile = args[i];
            } else if (collator.compare(flags, strings[104]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                defaultAlias = args[i];
            } else if (collator.compare(flags, strings[88]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                csrFile2 = args[i];
            } else if (collator.compare(flags, strings[72]) != 0 &&
                       collator.compare(flags, strings[137]) != 0) {
                // Switch flags only ever set their field to true. Repeating one has no further
                // effect, and none can be turned back off.
                if (collator.compare(flags, strings[105]) == 0) {
                    verbose = true;
                } else if (collator.compare(flags, strings[89]) == 0) {
                    // debug is static, so once it is set it applies to every KeyTool in the same
                    // JVM.
                    debug = true;
                } else if (collator.compare(flags, strings[73]) == 0) {
                    rfc = true;
                } else if (collator.compare(flags, strings[138]) == 0) {
                    exportMode = true;
                } else if (collator.compare(flags, strings[122]) == 0) {
                    genKeyMode = true;
                } else if (collator.compare(flags, strings[106]) == 0) {
                    quiet = true;
                } else if (collator.compare(flags, strings[90]) == 0) {
                    certReqMode = true;
                } else {
                    // An unknown flag is echoed to stderr before usage is printed.
                    System.err.println(messages.getString(strings[74]) +
                                       flags);
                    printUsage();
                }
            } else {
                // The token after the flag is the name. A repeated name is added to names again.
                if (++i == args.length) {
                    printUsage();
                }
                // names stays null until the first name arrives.
                if (names == null) {
                    names = new Vector<>(3);
                }
                names.add(args[i]);
                if (args.length > i + 1) {
                    final String name = args[i + 1];
                    // When the token after the name equals strings[121], the token after that is
                    // stored as the attribute value for this name. A marker with no value after it
                    // goes to printUsage. A later value for the same name replaces the earlier one
                    // in attributes.
                    if (collator.compare(name, strings[121]) == 0) {
                        if (args.length == i + 2) {
                            printUsage();
                        }
                        attributes.put(args[i],
                                       args[i + 2]);
                        // This step consumes the marker and its value. For example, with the name
                        // at i = 4, i moves to 6, and the loop's i++ then continues at 7.
                        i += 2;
                    }
                }
            }
        }

        // Usage is shown when tokens remain unparsed or when no command flag set alias. An empty
        // argument list reaches this check too, after the first printUsage.
        if (i < args.length || alias == null) {
            printUsage();
        }

    }

}
