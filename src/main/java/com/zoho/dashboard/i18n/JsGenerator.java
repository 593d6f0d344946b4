/*
 * Reads an i18n XML definition from a configuration directory and writes one UTF-8 JavaScript file
 * per module and per listed language under a build-labelled output directory. The constructor sets
 * both directories. For each listed XML file, process calls getModules to parse it into modules of
 * variables, groups and key literals, then writes each module through JSTemplate. getModules also
 * resets and fills variableList, the names of every variable across all modules of that file, and
 * process reads it afterward for base modules, so the parse must come first for each file. Parse
 * and write failures are logged and the remaining work continues.
 */
package com.zoho.dashboard.i18n;

import com.adventnet.iam.security.SecurityUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JsGenerator
{
	private static final Logger			LOGGER			= Logger.getLogger(JsGenerator.class.getName());
	private String						writeDir;
	private String						readDir;
	private boolean						runCompression	= true;
	/**
	 * Distinct variable names from every module of the file being processed, in first-seen order;
	 * it is rebuilt by each getModules call and written as declarations at the top of every base
	 * module's files.
	 */
	private ArrayList<String>			variableList;

	/**
	 * Names of the XML files read from readDir; each is parsed and written independently.
	 */
	public static final List<String>	FILES_LIST		= Arrays.asList("i18n-page.xml");
	public static final String			NAME			= "name";
	public static final String			VALUE			= "value";
	public static final String			GROUP			= "group";
	public static final String			KEY				= "key";
	public static final String			VARIABLE		= "variable";
	public static final String			MODULE			= "module";
	public static final String			PATH			= "basepath";
	public static final String			I18N			= "i18n";
	public static final String			PARAM			= "param";
	public static final String			CONTEXT			= "context";
	public static final String			BASEMODULE		= "basemodule";

	/**
	 * Expects three arguments in order: output root, configuration directory and build label; with
	 * fewer, an ArrayIndexOutOfBoundsException is thrown before any work.
	 */
	public static void main(String[] args)
	{
		JsGenerator jsGenerator = new JsGenerator(args[0], args[1], args[2]);
		jsGenerator.process();
	}

	public JsGenerator(String writeDir, String confDir, String buildLabel)
	{
		// Output goes to a per-build subdirectory, e.g. "/out" and "r1" give "/out/r1".
		this.writeDir = writeDir + "/" + buildLabel;
		this.readDir = getXmlFilePath(confDir);
		LOGGER.log(Level.INFO, "Read File Path : {0} Write File Path {1}", new Object[] {readDir, this.writeDir});
	}

	public void process()
	{
		for(String file : FILES_LIST)
		{
			List<Module> modules = getModules(file);
			for(Module module : modules)
			{
				// The module path is lowercased, so modules differing only in case share a
				// directory, and since file names depend only on the language, the later module's
				// files replace the earlier ones.
				String filepath = writeDir + "/" + module.getFilePath().toLowerCase();
				File dirPath = new File(filepath);
				// The result is ignored; if the directory cannot be made, the file creation below
				// fails and is logged once per language.
				dirPath.mkdirs();
				for(Languages lang : Languages.values())
				{
					// The file name comes from the locale alone, e.g. SPANISH gives
					// <dir>/es_419.js and GERMAN gives <dir>/de.js.
					String filename = getJSFilePath(filepath, module.getName(), lang.langCode, lang.countryCode);
					File jsFile = new File(filename);
					try
					{
						// createNewFile returns false for an existing file, and the
						// FileOutputStream below still opens it without append, so earlier content
						// is replaced.
						jsFile.createNewFile();
						try(BufferedWriter jsWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jsFile), StandardCharsets.UTF_8)))
						{
							// A base module starts with declarations for every variable name in
							// the whole XML file, so its own variables are declared both here and
							// again in the loop below.
							if(module.isBaseModule())
							{
								for(int index = 0; index < variableList.size(); index++)
								{
									jsWriter.append(JSTemplate.getVarables(variableList.get(index)));
								}
							}
							for(Variable variable : module.getVariables())
							{
								jsWriter.append(JSTemplate.getVarables(variable.getName()));
								String name = variable.getName();
								// A variable holds literals either directly or, when it has any
								// group, only through its groups; getModules fills just one of the
								// two lists.
								if(variable.getGroups().isEmpty())
								{
									for(Literals literals : variable.getLiterals())
									{
										jsWriter.append(JSTemplate.getLiterals(name, literals, lang.langCode, lang.countryCode));
									}
								}
								else
								{
									for(Group group : variable.getGroups())
									{
										String groupName = group.getName();
										jsWriter.append(JSTemplate.getGroupDeclaration(groupName, name));
										// Group literals are assigned through a bracketed
										// property, e.g. variable "labels" and group "common" give
										// labels["common"].
										String groupVar = name + "[\"" + groupName + "\"]";
										for(Literals literals : group.getLiterals())
										{
											jsWriter.append(JSTemplate.getLiterals(groupVar, literals, lang.langCode, lang.countryCode));
										}
									}
								}
							}
						}
						catch(Exception e)
						{
							// Logs the XML file name, not the JS file; a failure stops only this
							// module-language file, which may be left partly written.
							LOGGER.log(Level.SEVERE, "Error while processing the file  : {0} Exception : {1} :: {2}", new Object[] {file, e.getMessage(),e});
						}
					}
					catch(Exception e)
					{
						// Reached when createNewFile throws, e.g. when the directory could not be
						// made.
						LOGGER.log(Level.SEVERE, "Error while creating the file  : {0} Exception : {1}", new Object[] {filename, e.getMessage()});
					}
				}
			}
			LOGGER.log(Level.SEVERE, "Js Files Generated for xml : {0}", file);
		}
	}

	private List<Module> getModules(String file)
	{
		List<Module> modules = new ArrayList<>();
		// Reset per file so base modules only get names from the file currently being parsed.
		variableList = new ArrayList<>();
		try
		{
			String filepath = readDir + "/" + file;
			DocumentBuilder db = SecurityUtil.getDocumentBuilder();
			Document doc = db.parse(filepath);
			doc.getDocumentElement().normalize();
			NodeList moduleList = doc.getElementsByTagName(MODULE);
			NodeList contextList = doc.getElementsByTagName(I18N);
			// Only the first i18n element is used; if there is none, getAttribute on null throws,
			// which is caught below and returns an empty list.
			Element contextElement = (Element) contextList.item(0);
			String basePath = contextElement.getAttribute(PATH);
			for(int moduleCount = 0; moduleCount < moduleList.getLength(); moduleCount++)
			{
				Element moduleEle = (Element) moduleList.item(moduleCount);

				String moduleName = moduleEle.getAttribute(NAME);
				// A missing attribute reads as an empty string, which parseBoolean treats as
				// false; only "true" in any case makes a base module.
				String isBaseModule = moduleEle.getAttribute(BASEMODULE);
				// Joined with no separator, so basepath must end with one if wanted, e.g. "js/"
				// and "Home" give "js/Home", which process lowercases.
				String path = basePath + moduleName;
				Module module = Module.getInstance(moduleName, path, Boolean.parseBoolean(isBaseModule));
				// getElementsByTagName searches all descendants, so variables nested at any depth
				// in the module are taken.
				NodeList varList = moduleEle.getElementsByTagName(VARIABLE);

				for(int varCount = 0; varCount < varList.getLength(); varCount++)
				{
					Element varEle = (Element) varList.item(varCount);
					String varName = varEle.getAttribute(NAME);
					// Drops repeats while keeping first-seen order, so a variable used in several
					// modules is declared once in base files.
					if(!variableList.contains(varName))
					{
						variableList.add(varName);
					}
					Variable variable = Variable.getInstance(varName);
					NodeList groupList = varEle.getElementsByTagName(GROUP);
					// When a variable has groups, key elements outside them are not read;
					// otherwise every descendant key is taken.
					if(groupList.getLength() > 0)
					{
						for(int groupCount = 0; groupCount < groupList.getLength(); groupCount++)
						{
							Element groupEle = (Element) groupList.item(groupCount);
							String groupName = groupEle.getAttribute(NAME);
							NodeList keyList = groupEle.getElementsByTagName(KEY);
							Group group = Group.getInstance(groupName);
							for(int count = 0; count < keyList.getLength(); count++)
							{
								Element keyEle = (Element) keyList.item(count);
								String key = keyEle.getAttribute(NAME);
								String value = keyEle.getAttribute(VALUE);
								Literals literals = Literals.getInstance(key, value);
								getParams(keyEle, literals);
								group.addLiterals(literals);
							}
							variable.addGroups(group);
						}
					}
					else
					{
						NodeList keyList = varEle.getElementsByTagName(KEY);
						for(int keyCount = 0; keyCount < keyList.getLength(); keyCount++)
						{
							Element keyEle = (Element) keyList.item(keyCount);
							String key = keyEle.getAttribute(NAME);
							String value = keyEle.getAttribute(VALUE);
							Literals literals = Literals.getInstance(key, value);
							getParams(keyEle, literals);
							variable.addLiterals(literals);
						}
					}
					module.addVarible(variable);
				}
				modules.add(module);
			}
		}
		catch(Exception e)
		{
			// Modules parsed before the failure are still returned, and process writes files for
			// them.
			LOGGER.log(Level.SEVERE, "Error while processing the file  : " + file + " Exception : " + e.getMessage(), e);
		}
		return modules;
	}

	/**
	 * Adds the text content of each param element under the key element, in document order, to the
	 * literal.
	 */
	private void getParams(Element literalEle, Literals literals)
	{
		NodeList paramList = literalEle.getElementsByTagName(PARAM);
		for(int paramCount = 0; paramCount < paramList.getLength(); paramCount++)
		{
			Element paramEle = (Element) paramList.item(paramCount);
			Parameter paramObj = Parameter.getInstance(paramEle.getTextContent());
			literals.addParams(paramObj);
		}
	}

	public static String getXmlFilePath(String configDir)
	{
		// e.g. "/conf" gives "/conf/i18n".
		return configDir + "/i18n";
	}

	public static String getJSFilePath(String contextBasePath, String moduleName, String language, String country)
	{
		String langCode = Languages.getProplocale(language, country);
		return contextBasePath + "/" + langCode + ".js";
	}

	/**
	 * Locales for which files are generated; an empty country code means the file uses the bare
	 * language tag.
	 */
	public static enum Languages
	{
		ENGLISH("en", ""), GERMAN("de", ""), SPANISH("es", "419"), CHINESE("zh", "CN"), FRENCH("fr", ""), PORTUGESE("pt", "BR"), JAPANESE("ja", ""), ARABIC("ar", "");

		private String langCode;
		private String countryCode;

		private Languages(String langCode, String countryCode)
		{
			this.langCode = langCode;
			this.countryCode = countryCode;
		}

		/**
		 * Both codes must match exactly, e.g. ("fr", "") is true but ("fr", "FR") is false.
		 */
		public static boolean isSupportedLang(String langCode, String countyCode)
		{
			for(Languages l : Languages.values())
			{
				if(l.langCode.equals(langCode) && l.countryCode.equals(countyCode))
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * Returns the language alone when its entry has no country code, whatever country is
		 * given; otherwise the country must match, e.g. ("pt", "BR") gives "pt_BR" but ("pt",
		 * "PT") falls through to "en", as does an unknown language.
		 */
		public static String getProplocale(String langCode, String countryCode)
		{
			for(Languages l : Languages.values())
			{
				if(l.langCode.equals(langCode))
				{
					if(StringUtils.isEmpty(l.countryCode))
					{ 
						return l.langCode;
					}
					else if(!StringUtils.isEmpty(l.countryCode) && l.countryCode.equals(countryCode))
					{
						return l.langCode + "_" + l.countryCode;
					}
				}
			}
			return ENGLISH.langCode;
		}
	}
}
