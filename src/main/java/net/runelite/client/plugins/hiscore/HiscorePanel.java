/*
 * Builds a side panel that looks up one player's hiscores and shows skill levels, combat and total
 * level, and activity rows. Pressing enter in the search bar or clicking Lookup calls lookup. It
 * moves onto the Swing event thread and chooses between the plugin's custom URL and the selected
 * endpoint. It then starts an asynchronous request whose completion returns to the event thread
 * and passes the result to renderResult. The requestId counter, shared by lookup and its
 * callbacks, discards results from superseded lookups. refreshEndpoint keeps the endpoint selector
 * in step with the plugin's settings.
 */
package net.runelite.client.plugins.hiscore;

import com.google.common.collect.ImmutableList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.runelite.client.hiscore.HiscoreClient;
import net.runelite.client.hiscore.HiscoreEndpoint;
import net.runelite.client.hiscore.HiscoreResult;
import net.runelite.client.hiscore.HiscoreSkill;
import net.runelite.client.hiscore.Skill;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.PluginPanel;
import net.runelite.client.ui.components.IconTextField;
import net.runelite.client.util.ImageUtil;
import net.runelite.client.util.QuantityFormatter;

import okhttp3.HttpUrl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HiscorePanel extends PluginPanel
{
	private static final Logger log = LoggerFactory.getLogger(HiscorePanel.class);
	/**
	 * The order here sets the order of the three-column skill grid. OVERALL is skipped in the grid
	 * and shown in the combat/total line instead.
	 */
	private static final List<HiscoreSkill> SKILLS = ImmutableList.of(
		HiscoreSkill.OVERALL,
		HiscoreSkill.ATTACK,
		HiscoreSkill.HITPOINTS,
		HiscoreSkill.MINING,
		HiscoreSkill.STRENGTH,
		HiscoreSkill.AGILITY,
		HiscoreSkill.SMITHING,
		HiscoreSkill.DEFENCE,
		HiscoreSkill.HERBLORE,
		HiscoreSkill.FISHING,
		HiscoreSkill.RANGED,
		HiscoreSkill.THIEVING,
		HiscoreSkill.COOKING,
		HiscoreSkill.PRAYER,
		HiscoreSkill.CRAFTING,
		HiscoreSkill.FIREMAKING,
		HiscoreSkill.MAGIC,
		HiscoreSkill.FLETCHING,
		HiscoreSkill.WOODCUTTING,
		HiscoreSkill.RUNECRAFT,
		HiscoreSkill.SLAYER,
		HiscoreSkill.FARMING,
		HiscoreSkill.CONSTRUCTION,
		HiscoreSkill.HUNTER,
		HiscoreSkill.SUMMONING,
		HiscoreSkill.DUNGEONEERING
	);

	private final HiscorePlugin plugin;
	private final HiscoreClient hiscoreClient;
	private final IconTextField searchBar = new IconTextField();
	private final JComboBox<HiscoreEndpoint> endpointSelect = new JComboBox<>(HiscoreEndpoint.values());
	private final JPanel resultsPanel = new JPanel(new GridBagLayout());
	private final JLabel statusLabel = new JLabel("Enter a player name.");

	/**
	 * Incremented once per accepted lookup and compared inside each completion callback. It is
	 * read and written on the event thread, because lookup re-posts itself there and callbacks go
	 * through invokeLater.
	 */
	private int requestId;

	@Inject
	HiscorePanel(HiscorePlugin plugin, HiscoreClient hiscoreClient)
	{
		this.plugin = plugin;
		this.hiscoreClient = hiscoreClient;

		setLayout(new BorderLayout(0, 8));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setBackground(ColorScheme.DARK_GRAY_COLOR);

		JPanel controls = new JPanel(new BorderLayout(0, 6));
		controls.setOpaque(false);

		searchBar.setIcon(IconTextField.Icon.SEARCH);
		searchBar.setPreferredSize(new Dimension(205, 30));
		searchBar.setBackground(ColorScheme.DARKER_GRAY_COLOR);
		// The search bar and the Lookup button both pass the raw text, and lookup does the
		// trimming and validation.
		searchBar.addActionListener(e -> lookup(searchBar.getText()));
		controls.add(searchBar, BorderLayout.NORTH);
		controls.add(endpointSelect, BorderLayout.CENTER);

		JPanel options = new JPanel(new BorderLayout(6, 0));
		options.setOpaque(false);
		endpointSelect.setSelectedItem(plugin.getDefaultEndpoint());
		endpointSelect.setToolTipText("Used only when Custom hiscore URL is blank");
		JLabel siteLabel = new JLabel("Example Realm Hiscores");
		siteLabel.setForeground(ColorScheme.LIGHT_GRAY_COLOR);
		options.add(siteLabel, BorderLayout.CENTER);

		JButton lookupButton = new JButton("Lookup");
		lookupButton.addActionListener(e -> lookup(searchBar.getText()));
		options.add(lookupButton, BorderLayout.EAST);
		controls.add(options, BorderLayout.SOUTH);

		statusLabel.setForeground(ColorScheme.LIGHT_GRAY_COLOR);
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		resultsPanel.setOpaque(false);

		JPanel body = new JPanel(new BorderLayout(0, 8));
		body.setOpaque(false);
		body.add(statusLabel, BorderLayout.NORTH);
		body.add(resultsPanel, BorderLayout.CENTER);

		add(controls, BorderLayout.NORTH);
		add(body, BorderLayout.CENTER);
		// Applies the enabled state that depends on whether a custom URL is set.
		refreshEndpoint();
	}

	void refreshEndpoint()
	{
		endpointSelect.setSelectedItem(plugin.getDefaultEndpoint());
		// While a custom URL is non-empty, lookup ignores the selected endpoint, so the selector
		// is disabled to show that.
		endpointSelect.setEnabled(plugin.getCustomHiscoreUrl().isEmpty());
	}

	void lookup(String rawName)
	{
		// Callers off the event thread are re-posted, because this method touches Swing components
		// and requestId.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(() -> lookup(rawName));
			return;
		}

		// A null name is treated as blank, and surrounding spaces are dropped. For example, "  abc
		// " becomes "abc" and is written back into the search bar.
		String username = rawName == null ? "" : rawName.trim();
		if (username.isEmpty())
		{
			setStatus("Enter a player name.", false);
			return;
		}

		searchBar.setText(username);
		// Bumping the counter before the request starts marks every earlier in-flight lookup as
		// stale. This holds even if this lookup then stops on an invalid URL.
		int currentRequest = ++requestId;
		setStatus("Loading " + username + "...", false);
		// Old results are cleared right away so the previous player's data is not shown under the
		// loading status.
		resultsPanel.removeAll();
		resultsPanel.revalidate();
		resultsPanel.repaint();

		CompletableFuture<HiscoreResult> future;
		String customUrl = plugin.getCustomHiscoreUrl();
		if (!customUrl.isEmpty())
		{
			HttpUrl url;
			try
			{
				// HttpUrl.get throws IllegalArgumentException for a malformed address. That ends
				// this lookup with an error status and no request is sent.
				url = HttpUrl.get(customUrl);
			}
			catch (IllegalArgumentException ex)
			{
				setStatus("Invalid custom hiscore URL.", true);
				return;
			}

			future = hiscoreClient.lookupAsync(username, url);
		}
		else
		{
			future = hiscoreClient.lookupAsync(username, (HiscoreEndpoint) endpointSelect.getSelectedItem());
		}

		// whenComplete may run on a network thread, so all handling is moved back to the event
		// thread before state is checked or Swing is touched.
		future.whenComplete((result, throwable) -> SwingUtilities.invokeLater(() ->
		{
			// A newer lookup has been started since this one; drop the stale result
			if (currentRequest != requestId)
			{
				return;
			}

			if (throwable != null)
			{
				log.warn("Unable to look up hiscore for {}", username, throwable);
				setStatus("Lookup failed.", true);
				return;
			}

			// A completed request with no result is reported as not found rather than as a
			// failure.
			if (result == null)
			{
				setStatus("No hiscore result for " + username + ".", true);
				return;
			}

			renderResult(result);
		}));
	}

	private void renderResult(HiscoreResult result)
	{
		setStatus(result.getPlayer(), false);
		resultsPanel.removeAll();
		// The panel starts with a GridBagLayout and is switched to a vertical stack on the first
		// render, so each block sits one above the other.
		resultsPanel.setLayout(new BoxLayout(resultsPanel, BoxLayout.Y_AXIS));

		// Zero rows lets the grid grow as needed. The 25 skills other than OVERALL give eight full
		// rows of three plus one row holding a single label.
		JPanel skills = new JPanel(new GridLayout(0, 3, 1, 1));
		skills.setBackground(ColorScheme.DARK_GRAY_COLOR);

		for (HiscoreSkill hs : SKILLS)
		{
			if (hs == HiscoreSkill.OVERALL)
			{
				continue;
			}

			Skill stat = result.getSkill(hs);
			// Summoning uses its own icon path. Every other skill maps its lowercased enum name,
			// so ATTACK becomes /skill_icons/attack.png.
			String icon = hs == HiscoreSkill.SUMMONING ? "/summoning_icon.png" : "/skill_icons/" + hs.name().toLowerCase(Locale.ROOT) + ".png";
			JLabel label = new JLabel(stat == null ? "-" : Integer.toString(stat.getLevel()));
			label.setIcon(new ImageIcon(ImageUtil.loadImageResource(HiscorePanel.class, icon)));
			label.setFont(FontManager.getRunescapeSmallFont());
			label.setForeground(Color.WHITE);
			label.setOpaque(true);
			label.setBackground(ColorScheme.DARKER_GRAY_COLOR);
			label.setBorder(BorderFactory.createEmptyBorder(6, 5, 6, 3));
			label.setToolTipText(stat == null
				? hs.getName() + ": Unranked"
				: "<html>" + hs.getName() + "<br>Rank: " + rank(stat.getRank()) + "<br>Level: " + stat.getLevel() + "<br>XP: " + QuantityFormatter.formatNumber(stat.getExperience()) + "</html>");
			skills.add(label);
		}

		// The maximum height is capped to the preferred height so the vertical stack does not
		// stretch the grid to fill spare space. The same cap is applied to each activity row
		// below.
		skills.setMaximumSize(new Dimension(Integer.MAX_VALUE, skills.getPreferredSize().height));
		resultsPanel.add(skills);

		Skill overall = result.getOverall();
		// A negative combat level or a missing overall entry is shown as "-".
		JLabel total = cell(
			"Combat: " + (result.getCombatLevel() < 0 ? "-" : result.getCombatLevel()) +
			"     Total: " + (overall == null ? "-" : overall.getLevel()),
			SwingConstants.CENTER,
			ColorScheme.BRAND_ORANGE
		);
		if (overall != null)
		{
			total.setToolTipText("<html>Overall rank: " + rank(overall.getRank()) + "<br>XP: " + QuantityFormatter.formatNumber(overall.getExperience()) + "</html>");
		}
		total.setAlignmentX(Component.CENTER_ALIGNMENT);
		resultsPanel.add(total);

		// Each activity value array holds the rank at index 0, the displayed score at index 1, and
		// optionally an icon name at index 2 and a section name at index 3. Indexes 0 and 1 are
		// read without a length check.
		if (!result.getWebsiteActivities().isEmpty())
		{
			// Activities carry an optional section name at index 3; use per-section headings if any has one
			boolean sectional = false;
			for (String[] values : result.getWebsiteActivities().values())
			{
				if (values.length > 3 && !values[3].isEmpty())
				{
					sectional = true;
					break;
				}
			}

			if (!sectional)
			{
				JLabel heading = header("PvP & Bosses");
				heading.setAlignmentX(Component.CENTER_ALIGNMENT);
				resultsPanel.add(heading);
			}

			// A heading is emitted only when the section changes in the map's iteration order. A
			// section whose entries are not adjacent gets a second heading. Entries with an empty
			// section in sectional mode get no heading and fall under the previous one.
			String lastSection = "";

			for (Map.Entry<String, String[]> entry : result.getWebsiteActivities().entrySet())
			{
				String[] values = entry.getValue();
				String section = values.length > 3 ? values[3] : "";
				if (sectional && !section.isEmpty() && !section.equals(lastSection))
				{
					JLabel heading = header(section);
					heading.setAlignmentX(Component.CENTER_ALIGNMENT);
					resultsPanel.add(heading);
					lastSection = section;
				}

				JPanel row = new JPanel(new BorderLayout());
				row.setBackground(ColorScheme.DARKER_GRAY_COLOR);
				JLabel label = cell(entry.getKey(), SwingConstants.LEFT, Color.WHITE);
				Icon icon = activityIcon(values.length > 2 ? values[2] : "");
				if (icon != null)
				{
					label.setIcon(icon);
					label.setIconTextGap(6);
				}
				JLabel value = cell(values[1], SwingConstants.RIGHT, ColorScheme.LIGHT_GRAY_COLOR);
				String tip = "Rank: " + values[0];
				label.setToolTipText(tip);
				value.setToolTipText(tip);
				label.setMinimumSize(new Dimension(0, label.getPreferredSize().height));
				row.add(label, BorderLayout.CENTER);
				row.add(value, BorderLayout.EAST);
				row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
				resultsPanel.add(row);
			}
		}

		resultsPanel.revalidate();
		resultsPanel.repaint();
	}

	/**
	 * Negative ranks, such as -1, are shown as "Unranked"; other ranks are formatted as numbers.
	 */
	private static String rank(int rank)
	{
		return rank < 0 ? "Unranked" : QuantityFormatter.formatNumber(rank);
	}

	private static Icon activityIcon(String name)
	{
		// Only lowercase letters, digits and underscores are allowed, so the name cannot add
		// slashes or dots to the resource path.
		if (name == null || !name.matches("[a-z0-9_]+"))
		{
			return null;
		}

		try
		{
			BufferedImage image = ImageUtil.loadImageResource(HiscorePanel.class, "/hiscore_icons/" + name + ".png");
			if (image == null)
			{
				return null;
			}

			// Images over 24 pixels in either dimension are scaled to a fixed 18 by 18, so a 32 by
			// 16 image loses its proportions. Smaller images keep their size.
			if (image.getWidth() > 24 || image.getHeight() > 24)
			{
				image = ImageUtil.resizeImage(image, 18, 18);
			}

			return new ImageIcon(image);
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}

	private JLabel header(String text)
	{
		JLabel label = cell(text, SwingConstants.LEFT, ColorScheme.BRAND_ORANGE);
		label.setFont(FontManager.getDefaultBoldFont().deriveFont(12f));
		return label;
	}

	private JLabel cell(String text, int alignment, Color color)
	{
		JLabel label = new JLabel(text);
		label.setFont(FontManager.getDefaultFont().deriveFont(12f));
		label.setForeground(color);
		label.setHorizontalAlignment(alignment);
		label.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		return label;
	}

	private void setStatus(String text, boolean error)
	{
		statusLabel.setText(text);
		// Error messages use the error colour. Every other status reverts to light gray, so a
		// later successful lookup clears the red text.
		statusLabel.setForeground(error ? ColorScheme.PROGRESS_ERROR_COLOR : ColorScheme.LIGHT_GRAY_COLOR);
	}
}
