// Stand-in for the host platform's custom string generator: the text with each %-macro replaced by a value of its
// kind (see GeneratorType), the macro's arguments in parentheses; an unknown macro stays as it is written.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.CustomStringPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.UnitedStatesZIPCodePanel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.datafaker.Faker;

public class CustomStringGeneratedValueProvider extends BaseParrotProvider {
    private static final Pattern MACRO = Pattern.compile("%([A-Z0-9]+)(?:\\(((?:\"[^\"]*\"|[^()\"])*)\\))?");
    private static final Pattern ARGUMENT = Pattern.compile("\\s*(\"[^\"]*\"|[^,]*)\\s*(,|$)");
    private final List<Object> parts = new ArrayList<>();
    private final Faker faker = new Faker(Locale.US);

    public static GeneratorDescriptor getDefaultDescriptor() {
        GeneratorDescriptor descriptor = new GeneratorDescriptor();
        descriptor.setType(GeneratorType.customString);
        CustomStringProperties properties = new CustomStringProperties();
        properties.setValue("%" + GeneratorType.bool.getCustomStringView() + "(True/False)");
        descriptor.setProperties(properties);
        return descriptor;
    }

    /**
     * @throws IllegalArgumentException when a macro's arguments are wrong
     */
    public CustomStringGeneratedValueProvider(String value) {
        Matcher macro = MACRO.matcher(value);
        int end = 0;
        while (macro.find()) {
            parts.add(value.substring(end, macro.start()));
            BaseParrotProvider provider = macroProvider(macro.group(1), arguments(macro.group(2)));
            parts.add(provider == null ? macro.group() : provider);
            end = macro.end();
        }
        parts.add(value.substring(end));
    }

    private static List<String> arguments(String text) {
        List<String> arguments = new ArrayList<>();
        if (text == null) {
            return arguments;
        }
        Matcher argument = ARGUMENT.matcher(text);
        while (argument.find() && argument.end() <= text.length()) {
            arguments.add(argument.group(1).replaceAll("^\"|\"$", ""));
            if (argument.group(2).isEmpty()) {
                break;
            }
        }
        return arguments;
    }

    private static String argument(List<String> arguments, int index, String defaultValue) {
        return index < arguments.size() && !arguments.get(index).isEmpty() ? arguments.get(index) : defaultValue;
    }

    private static BaseParrotProvider of(Supplier<String> values) {
        return new BaseParrotProvider() {
            @Override
            protected String getNewValueInternal() {
                return values.get();
            }
        };
    }

    private BaseParrotProvider macroProvider(String name, List<String> args) {
        GeneratorType type = Arrays.stream(GeneratorType.values()).filter(t -> t.getCustomStringView().equals(name))
                .findFirst().orElse(null);
        if (type == null) {
            return null;
        }
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return switch (type) {
            case bool -> new StringInternalGenerator(List.of(argument(args, 0, "True/False").split("/")));
            case city -> of(() -> faker.address().city());
            case compAddress -> of(switch (argument(args, 0, "IPv4")) {
                case "IPv6" -> () -> faker.internet().ipV6Address();
                case "MAC" -> () -> faker.internet().macAddress();
                default -> () -> faker.internet().ipV4Address();
            });
            case country -> new CountryGeneratedValueProvider();
            case dateTime -> new DateTimeGeneratedValueProvider(dateTimeProperties(args));
            case email -> of(() -> faker.internet().emailAddress());
            case guid -> of(() -> UUID.randomUUID().toString());
            case integer -> new IntegerGeneratedValueProviderInternal(Long.parseLong(argument(args, 0, "1")),
                    Long.parseLong(argument(args, 1, "100")), IntegerGeneratedValueProviderInternal.Radix.Decimal,
                    Boolean.parseBoolean(argument(args, 2, "false")), Long.parseLong(argument(args, 3, "1")));
            case name -> of(() -> {
                String first = switch (argument(args, 0, "Any")) {
                    case "Male" -> faker.name().malefirstName();
                    case "Female" -> faker.name().femaleFirstName();
                    default -> faker.name().firstName();
                };
                return switch (argument(args, 1, "Full")) {
                    case "First" -> first;
                    case "Last" -> faker.name().lastName();
                    default -> first + " " + faker.name().lastName();
                };
            });
            case phone -> of(() -> argument(args, 0, "XXX-XXX-XXXX").chars()
                    .map(c -> c == 'X' ? '0' + random.nextInt(10) : c)
                    .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString());
            case real -> realProvider(Double.parseDouble(argument(args, 0, "0")), Double.parseDouble(argument(args, 1, "1")),
                    Boolean.parseBoolean(argument(args, 2, "false")), Double.parseDouble(argument(args, 3, "1")),
                    Integer.parseInt(argument(args, 4, "2")));
            case ssn -> of(() -> faker.idNumber().ssnValid());
            case state -> of("FULL".equals(argument(args, 0, "FULL")) ? () -> faker.address().state()
                    : () -> faker.address().stateAbbr());
            case address -> new StreetGeneratedValueProvider(
                    (StreetProperties) StreetGeneratedValueProvider.getDefaultDescriptor().getProperties());
            case string -> stringProvider(Integer.parseInt(argument(args, 0, "5")), Integer.parseInt(argument(args, 1, "10")),
                    args.subList(Math.min(2, args.size()), args.size()));
            case ukPostCode -> of(() -> new Faker(Locale.UK).address().postcode());
            case usZipCode -> {
                USZipCodeProperties properties = new USZipCodeProperties();
                properties.setFormat(argument(args, 0, UnitedStatesZIPCodePanel.FORMAT_TYPE[0]));
                yield new USZipCodeDataGeneratorProvider(properties);
            }
            case valueFromSet -> {
                List<String> set = args.size() > 1 ? args.subList(0, args.size() - 1) : args;
                boolean randomOrder = args.size() > 1 && Boolean.parseBoolean(args.get(args.size() - 1));
                yield randomOrder ? new StringInternalGenerator(set) : of(new Supplier<>() {
                    private int next;

                    @Override
                    public String get() {
                        return set.isEmpty() ? "" : set.get(next++ % set.size());
                    }
                });
            }
            case customString -> null;
        };
    }

    private static DateTimeProperties dateTimeProperties(List<String> args) {
        DateTimeProperties properties = new DateTimeProperties();
        try {
            properties.getMinDate().setTime(CustomStringPanel.DATE_TIME_FORMAT_FOR_MACRO.parse(argument(args, 0, "")));
            properties.getMaxDate().setTime(CustomStringPanel.DATE_TIME_FORMAT_FOR_MACRO.parse(argument(args, 1, "")));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + e.getMessage(), e);
        }
        properties.setFormat(DateSetting.formatCustom);
        properties.setCustomFormat(argument(args, 2, DateSetting.formatIso8601.getPattern()));
        properties.setSequent(Boolean.parseBoolean(argument(args, 3, "false")));
        properties.setStepDays(Integer.parseInt(argument(args, 4, "0")));
        properties.setStepHours(Integer.parseInt(argument(args, 5, "0")));
        properties.setStepMins(Integer.parseInt(argument(args, 6, "0")));
        properties.setStepSeconds(Integer.parseInt(argument(args, 7, "0")));
        return properties;
    }

    private static BaseParrotProvider realProvider(double min, double max, boolean sequential, double step,
            int decimals) {
        return of(new Supplier<>() {
            private double next = min;

            @Override
            public String get() {
                double value = sequential ? next : ThreadLocalRandom.current().nextDouble(min, Math.nextUp(max));
                next = next + step > max ? min : next + step;
                return String.format(Locale.ROOT, "%." + decimals + "f", value);
            }
        });
    }

    /**
     * Random text of the length between the bounds, of upper-case letters, lower-case letters, digits and special
     * characters, each as its flag (True/False, in that order) says.
     */
    private static BaseParrotProvider stringProvider(int minLength, int maxLength, List<String> flags) {
        String[] sets = {"ABCDEFGHIJKLMNOPQRSTUVWXYZ", "abcdefghijklmnopqrstuvwxyz", "0123456789", "!#$&*+-=?@_"};
        StringBuilder chars = new StringBuilder();
        for (int i = 0; i < sets.length; i++) {
            if (Boolean.parseBoolean(argument(flags, i, "true"))) {
                chars.append(sets[i]);
            }
        }
        if (chars.isEmpty() || minLength > maxLength) {
            throw new IllegalArgumentException("A string needs characters and a minimum length up to its maximum");
        }
        return of(() -> {
            ThreadLocalRandom random = ThreadLocalRandom.current();
            StringBuilder value = new StringBuilder();
            for (int i = random.nextInt(minLength, maxLength + 1); i > 0; i--) {
                value.append(chars.charAt(random.nextInt(chars.length())));
            }
            return value.toString();
        });
    }

    @Override
    protected String getNewValueInternal() {
        StringBuilder value = new StringBuilder();
        for (Object part : parts) {
            value.append(part instanceof BaseParrotProvider provider ? provider.getNewValue() : part);
        }
        return value.toString();
    }
}
